package com.renrinix.freeflight.offer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.offer.model.Offer;
import com.renrinix.freeflight.util.ui.FontUtils;

/**
 * One marketing offer: its image, title and description, and a button to its web page.
 */
public class OfferActivity extends AppCompatActivity {

    private static final String EXTRA_OFFER_ID = "offer_id";

    /**
     * Only the id travels. The offer is looked up in the OfferManager, so it must be in that
     * manager's current list.
     */
    @NonNull
    public static Intent getStartingIntent(@NonNull Context context, @NonNull String offerId) {
        Intent intent = new Intent(context, OfferActivity.class);
        intent.putExtra(EXTRA_OFFER_ID, offerId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);

        final Offer offer = CoreManager.getInstance().getOfferManager()
                                       .getOffer(getIntent().getStringExtra(EXTRA_OFFER_ID));
        // A missing id, an offer not loaded yet, or one already dismissed closes the screen at
        // once. removeOffer also drops an offer from the list.
        if (offer == null) {
            finish();
            return;
        }

        TextView titleView = (TextView) findViewById(R.id.text_offer_title);
        TextView descriptionView = (TextView) findViewById(R.id.text_offer_description);
        ImageView imageView = (ImageView) findViewById(R.id.image_offer);
        Button linkButton = (Button) findViewById(R.id.button_offer_link);
        ImageButton closeButton = (ImageButton) findViewById(R.id.button_offer_close);

        titleView.setText(offer.title);
        descriptionView.setText(offer.description);
        // Without an image address the image view keeps what the layout gives it.
        if (!TextUtils.isEmpty(offer.imageUrl)) {
            Glide.with(this).load(offer.imageUrl).into(imageView);
        }
        // With no link there is no button; without a label the layout's text stays.
        if (TextUtils.isEmpty(offer.link)) {
            linkButton.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(offer.buttonLabel)) {
                linkButton.setText(offer.buttonLabel);
            }
            linkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(offer.link)));
                    } catch (ActivityNotFoundException e) {
                        // No browser: the offer stays on screen.
                    }
                }
            });
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FontUtils.applyFont(this, titleView);
        FontUtils.applyFont(this, descriptionView);
        FontUtils.applyFont(this, linkButton);
    }
}
