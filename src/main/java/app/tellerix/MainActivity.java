package app.tellerix;

import android.os.Bundle;

/**
 * The launcher activity: loads the font and the name tables that the panchang helpers use.
 */
public class MainActivity extends BasePanchangActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadAssets(getAssets());
    }
}
