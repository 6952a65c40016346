/*
 * Fades a segment's bitmap out over the interval: it is drawn into the segment's rotated, clipped
 * target rectangle with paint alpha falling linearly from 255 to 0, all inside save and restore.
 */
package com.dranoto.dsg.text.custom.animation;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dranoto.dsg.text.custom.seqment.BitmapCollection;
import com.dranoto.dsg.text.custom.seqment.CustomTextConstant;
import com.dranoto.dsg.text.custom.seqment.Seqment;
import com.dranoto.dsg.text.custom.xml.Node;

public class FadeOutAnimation extends Animation {
    @Override
    public void onDraw(Seqment seqment, BitmapCollection bitmapCollection, int playTime, Canvas canvas, float scale, Paint paint) {
        super.onDraw(seqment, bitmapCollection, playTime, canvas, scale, paint);
        canvas.save();
        Seqment.RectEx target = seqment.getTarget(canvas);
        canvas.rotate(target.getRotation().getZ(), target.getRect().centerX(), target.getRect().centerY());
        canvas.clipRect(target.getRect());
        // Alpha is 255 times the remaining progress, truncated: factor 0.25 gives 255 × 0.75 =
        // 191.25, so 191.
        paint.setAlpha((int) (255 * (1 - getFactor(playTime))));
        CustomTextConstant.Utils.drawBitmap(canvas, bitmapCollection.getBitmap(seqment), target, null,paint, scale, getSourceZoom(playTime), false, bitmapCollection.getSourceDescription(seqment));
        canvas.restore();
    }

    @Override
    public Animation parse(Node node) {
        super.parse(node);
        return this;
    }
}
