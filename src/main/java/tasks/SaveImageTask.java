package tasks;

import android.os.AsyncTask;

import com.cyrira.christmascard.MainActivity;

/**
 * Saves the editor's image off the main thread, then shows the result.
 */
public class SaveImageTask extends AsyncTask<Void, Void, Void> {
    private MainActivity activity;

    public SaveImageTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        activity.saveTempImage();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.showSavedResult();
    }
}
