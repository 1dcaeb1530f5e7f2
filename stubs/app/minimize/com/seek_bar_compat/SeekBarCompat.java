// Stand-in for the SeekBarCompat library (not served): a small working replacement, a plain
// SeekBar inflated from layouts (the library's own attributes are not supported).
package app.minimize.com.seek_bar_compat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class SeekBarCompat extends AppCompatSeekBar {

    public SeekBarCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
