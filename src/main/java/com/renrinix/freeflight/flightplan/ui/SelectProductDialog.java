/*
 * Lets the user pick one of four products in a dialog that has no title and stays open when
 * touched outside. Each product row shows its display name from ARDiscoveryService and uses this
 * dialog as its click listener. A click on a row reports that row's product to the optional
 * listener and then dismisses the dialog.
 */
package com.renrinix.freeflight.flightplan.ui;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.ui.FontUtils;

public class SelectProductDialog extends Dialog implements View.OnClickListener
{
    public interface OnProductSelectedListener
    {
        void onProductSelected(@NonNull ARDISCOVERY_PRODUCT_ENUM product);
    }

    @Nullable
    private final OnProductSelectedListener mOnProductSelectedListener;

    public SelectProductDialog(@NonNull Context context, @Nullable OnProductSelectedListener listener)
    {
        super(context, R.style.AppCompatLightDialogStyle);

        mOnProductSelectedListener = listener;
        // requestWindowFeature has to run before setContentView, and initUi needs the content in
        // place because it looks views up by id.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_select_product);
        initUi(context);
    }

    /**
     * Fills one row: the label gets the product name in the app font, and the enclosing layout,
     * not the text, receives the clicks.
     */
    private void initTextView(@NonNull Context context, @IdRes int layoutId, @IdRes int textId, @NonNull ARDISCOVERY_PRODUCT_ENUM product)
    {
        TextView textView = (TextView) findViewById(textId);
        textView.setText(ARDiscoveryService.getProductName(product));
        FontUtils.applyFont(context, textView);
        LinearLayout layout = (LinearLayout) findViewById(layoutId);
        layout.setOnClickListener(this);
    }

    private void initUi(@NonNull Context context)
    {
        // The bebop row stands for ARDISCOVERY_PRODUCT_ARDRONE; onClick has to map each layout id
        // to the same product as here.
        initTextView(context, R.id.layout_bebop_product, R.id.text_bebop_product, ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_ARDRONE);
        initTextView(context, R.id.layout_bebop2_product, R.id.text_bebop2_product, ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_BEBOP_2);
        initTextView(context, R.id.layout_chimera_product, R.id.text_chimera_product, ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_CHIMERA);
        initTextView(context, R.id.layout_evinrude_product, R.id.text_evinrude_product, ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_EVINRUDE);
        FontUtils.applyFont(context, findViewById(R.id.text_product_choice));
    }

    /**
     * Matches the clicked layout id to its product. The dialog is dismissed on every click, even
     * when there is no listener or the id matches no row.
     */
    @Override
    public void onClick(View v)
    {
        if (mOnProductSelectedListener != null)
        {
            int vId = v.getId();
            if (vId == R.id.layout_bebop_product)
            {
                mOnProductSelectedListener.onProductSelected(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_ARDRONE);
            }
            else if (vId == R.id.layout_bebop2_product)
            {
                mOnProductSelectedListener.onProductSelected(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_BEBOP_2);
            }
            else if (vId == R.id.layout_chimera_product)
            {
                mOnProductSelectedListener.onProductSelected(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_CHIMERA);
            }
            else if (vId == R.id.layout_evinrude_product)
            {
                mOnProductSelectedListener.onProductSelected(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_EVINRUDE);
            }
        }
        dismiss();
    }
}
