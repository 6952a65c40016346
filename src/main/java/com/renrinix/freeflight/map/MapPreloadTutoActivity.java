/*
 * Shows the map preload tutorial and reports back to the screen that opened it. The OK button
 * finishes with RESULT_OK, while the back button finishes without setting a result, which the
 * caller receives as RESULT_CANCELED.
 */
package com.renrinix.freeflight.map;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

public class MapPreloadTutoActivity
	extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_map_preload_tuto);

		View root = findViewById(R.id.layout_map_preload_tuto);

		Button okButton = (Button) findViewById(R.id.button_map_preload_tuto_ok);
		ImageButton backButton = (ImageButton) findViewById(R.id.button_map_preload_tuto_back);

		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The result must be set before finish so the caller receives RESULT_OK.
				setResult(RESULT_OK);
				finish();
			}
		});
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		FontUtils.applyFont(this, root);
		backButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(this, backButton.getDrawable()));
		// The OK button background is tinted with the accent color, while the back icon uses the
		// default theme tint.
		okButton.setBackground(ThemeTintDrawable.getTintedDrawable(this, okButton.getBackground(), R.color.colorAccent));
	}
}
