/*
 * Extends the confidentiality choice with download and delete buttons and forwards their clicks to
 * an optional management listener. The buttons are looked up after the parent's onFinishInflate
 * has wired the shared controls. They are public fields so the hosting activity can toggle their
 * visibility.
 */
package com.renrinix.freeflight.myparrot.personaldata;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.Button;

import com.renrinix.freeflight.R;

class DataConfidentialityWithActionView extends DataConfidentialityView {

    /**
     * Left null until setDataManagementListener is called, so clicks before then are ignored.
     */
    @Nullable
    DataConfidentialityManagementListener dataManagementListener = null;

    public Button downloadButton;
    public Button deleteButton;

    public DataConfidentialityWithActionView(Context context) {super(context);}

    public
    DataConfidentialityWithActionView(Context context, AttributeSet attrs) {super(context, attrs);}

    public
    DataConfidentialityWithActionView(Context context, AttributeSet attrs, int defStyleAttr) {super(context, attrs, defStyleAttr);}

    @Override
    public
    void onFinishInflate()
    {
        super.onFinishInflate();

        downloadButton = (Button)findViewById(R.id.data_confidentiality_download_my_data);
        downloadButton.setOnClickListener(v -> onDownloadClicked());
        deleteButton = (Button)findViewById(R.id.data_confidentiality_delete_my_data);
        deleteButton.setOnClickListener(v -> onDeleteClicked());
    }


    public
    void setDataManagementListener(@Nullable DataConfidentialityManagementListener listener)
    {
        this.dataManagementListener = listener;
    }

    void onDownloadClicked()
    {
        // Checked on each click, so setting the listener to null later simply mutes both buttons.
        if (dataManagementListener != null) {
            dataManagementListener.onDownloadRequest();
        }
    }

    void onDeleteClicked()
    {
        if (dataManagementListener != null) {
            dataManagementListener.onDeleteRequest();
        }
    }


    interface DataConfidentialityManagementListener
    {
        void onDownloadRequest();
        void onDeleteRequest();
    }
}
