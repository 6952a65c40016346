/*
 * Fades a segment's bitmap in over the interval: it is drawn into the segment's own target
 * rectangle, rotated by its z angle around the centre and clipped to it, with paint alpha rising
 * linearly from 0 to 255, all inside save and restore.
 */
package com.dranoto.dsg.text.custom.animation;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dranoto.dsg.text.custom.seqment.BitmapCollection;
import com.dranoto.dsg.text.custom.seqment.CustomTextConstant;
import com.dranoto.dsg.text.custom.seqment.Seqment;
import com.dranoto.dsg.text.custom.xml.Node;

public class FadeInAnimation extends Animation {

    @Override
    public void onDraw(Seqment seqment,BitmapCollection bitmapCollection, int playTime, Canvas canvas, float scale, Paint paint) {
        super.onDraw(seqment,bitmapCollection, playTime, canvas, scale, paint);
        canvas.save();
        Seqment.RectEx target = seqment.getTarget(canvas);
        canvas.rotate(target.getRotation().getZ(), target.getRect().centerX(), target.getRect().centerY());
        canvas.clipRect(target.getRect());
        // Alpha is the progress factor times 255, truncated, so factor 0.5 gives 127.
        paint.setAlpha((int) (255 * getFactor(playTime)));
        CustomTextConstant.Utils.drawBitmap(canvas,bitmapCollection.getBitmap(seqment),target,null, paint, scale, getSourceZoom(playTime),false,bitmapCollection.getSourceDescription(seqment));
        canvas.restore();
    }

    @Override
    public Animation parse(Node node) {
        super.parse(node);
        return this;
    }
}
