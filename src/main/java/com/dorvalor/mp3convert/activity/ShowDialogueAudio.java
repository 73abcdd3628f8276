/*
 * A one-screen activity: onCreate sets the layout, puts the "file_path" extra into the text view,
 * and makes the close button call finish(), which returns to the screen below.
 */
package com.dorvalor.mp3convert.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dorvalor.mp3convert.R;

/**
 * Shows where the finished file was saved ("file_path"); OK closes it.
 */
public class ShowDialogueAudio extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_dialogue_audio);
		((TextView) findViewById(R.id.saved_file_path)).setText(getIntent().getStringExtra("file_path"));
		findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
