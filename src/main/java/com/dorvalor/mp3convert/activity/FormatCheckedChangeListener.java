/*
 * Records the output format chosen in the converter's format radio group as a short lowercase name
 * on the converter. There are six buttons, mapping to mp3, aac, wma, ac3, wav and flac.
 */
package com.dorvalor.mp3convert.activity;

import android.widget.RadioGroup;

import com.dorvalor.mp3convert.R;

final class FormatCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    final AudioConverter converter;

    FormatCheckedChangeListener(AudioConverter audioConverter) {
        this.converter = audioConverter;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.radiobutton_mp3) {
            this.converter.outputFormat = "mp3";
        } else if (checkedId == R.id.radiobutton_aac) {
            this.converter.outputFormat = "aac";
        } else if (checkedId == R.id.radiobutton_wma) {
            this.converter.outputFormat = "wma";
        } else if (checkedId == R.id.radiobutton_ac3) {
            this.converter.outputFormat = "ac3";
        } else if (checkedId == R.id.radiobutton_wav) {
            this.converter.outputFormat = "wav";
        } else if (checkedId == R.id.radiobutton_flac) {
            // Any other checked id leaves the previously chosen format in place.
            this.converter.outputFormat = "flac";
        }
    }
}
