/*
 * Turns the source field into a result using the key: every edit to source or key runs
 * updateResult, which first tries to decompress and decode the source and, failing that, encodes
 * and compresses it. Send intents or the app's own action fill the source and key fields and
 * recompute. Field contents are saved in the instance state bundle and restored on recreation. The
 * menu clears the fields, shares the result or opens an about page. Toaster is attached in
 * onCreate before anything can show a toast.
 */
package org.ralmeza.texthider;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import org.ralmeza.codec.CompressedStringCodec;
import org.ralmeza.log.Logger;
import org.ralmeza.toast.Toaster;

public class MainActivity extends Activity {

    /**
     * Looked up once in findViews; every other method assumes onCreate has already run it.
     */
    private EditText sourceInput, resultOutput, keyInput;
    private ActionBar actionBar;

    /**
     * Shared by the source and key fields, and only afterTextChanged acts, so each edit to either
     * field recomputes the result. The result field has no watcher, so writing to it does not loop
     * back.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateResult();
        }
    };

    private void findViews() {
        sourceInput = findViewById(R.id.etSource);
        resultOutput = findViewById(R.id.etResult);
        keyInput = findViewById(R.id.etKey);
    }

    /**
     * Acts only for ACTION_SEND or the app's own action string, both compared case-insensitively;
     * any other action leaves the fields as they are.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SEND.equalsIgnoreCase(action) || "org.ralmeza.texthider".equalsIgnoreCase(action)) {
            String text = intent.getStringExtra("text");
            String key = intent.getStringExtra("key");
            // The app's own "text" extra wins over EXTRA_TEXT, and a "key" extra is used only
            // together with it; in every other case the key is cleared, so an old key is not
            // applied to new text.
            if (text instanceof String) {
                sourceInput.setText(text);
                if (key instanceof String) {
                    keyInput.setText(key);
                } else {
                    keyInput.setText("");
                }
            } else {
                if (intent.hasExtra(Intent.EXTRA_TEXT)) {
                    sourceInput.setText(intent.getStringExtra(Intent.EXTRA_TEXT));
                } else {
                    sourceInput.setText("");
                }
                keyInput.setText("");
            }
            // Called explicitly because on first creation the watcher is not yet attached, so the
            // setText calls above do not trigger it.
            updateResult();
        }
    }

    private void openUrl(String url) {
        PackageManager pm = getPackageManager();
        final String[] browserPackages = new String[]{"com.android.chrome", "com.opera.browser", "org.mozilla.firefox"};
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        // Tries the listed browsers in order and launches the first one that can handle the URL
        // directly.
        for (String browserPackage : browserPackages) {
            i.setPackage(browserPackage);
            if (pm.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                startActivity(i);
                return;
            }
        }
        // No listed browser matched, so clearing the package lets any handler match, offered
        // through a chooser; if none exists nothing happens.
        i.setPackage(null);
        if (pm.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            startActivity(Intent.createChooser(i, null));
        }
    }

    private void copyToClipboard(final String label, final String str) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(label, str));
        Toaster.showResourceFor(R.string.toast_copied, Toast.LENGTH_SHORT);
    }

    private void showHomeButton() {
        actionBar.setDisplayShowHomeEnabled(true);
    }

    private void addListeners() {
        sourceInput.addTextChangedListener(textWatcher);
        keyInput.addTextChangedListener(textWatcher);
    }

    // Tries to decode the source first; if nothing comes out, the source is encoded instead.
    private void updateResult() {
        // Both inputs are trimmed, so surrounding whitespace never changes the result or the key
        // used.
        final String key = keyInput.getText().toString().trim();
        String result = sourceInput.getText().toString().trim();
        result = CompressedStringCodec.decompress(result);
        String decoded = CompressedStringCodec.decode(result, key);
        if (decoded != null && decoded.length() > 0) {
            resultOutput.setText(decoded);
            return;
        }
        // The source is read again rather than reusing result, because result now holds the
        // decompressed form.
        String src = sourceInput.getText().toString().trim();
        String encoded = CompressedStringCodec.encode(src, key);
        result = CompressedStringCodec.compress(encoded);
        resultOutput.setText(result);
    }

    private void shareResult() {
        String result = resultOutput.getText().toString();
        // An empty result shows a toast and stops; a result of only spaces still goes on to be
        // shared.
        if ("".equals(result)) {
            Toaster.showResource(R.string.toast_nothing_share);
            return;
        }
        PackageManager pm = getPackageManager();
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, result);
        // Without any app that accepts a plain-text send, the result goes to the clipboard
        // instead, which also shows the copied toast.
        if (pm.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            startActivity(Intent.createChooser(i, null));
            return;
        }
        copyToClipboard("result", result);
    }

    private void clearAll() {
        sourceInput.setText("");
        keyInput.setText("");
        resultOutput.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info("Main: -onCreate-");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Attached before handleIntent or any menu action can show a toast, since Toaster reads
        // its static context on every show.
        Toaster.attach(getApplicationContext());
        actionBar = getActionBar();
        findViews();
        // A restored state sets all three fields, the result included, without recomputing;
        // listeners are added only afterwards, so these setText calls do not rerun updateResult.
        if (savedInstanceState != null) {
            sourceInput.setText(savedInstanceState.getString("source"));
            keyInput.setText(savedInstanceState.getString("key"));
            resultOutput.setText(savedInstanceState.getString("result"));
        } else {
            handleIntent(getIntent());
        }
        showHomeButton();
        addListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        Logger.info("Main: -onCreateOptionsMenu-");
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.info("Main: -onNewIntent-");
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.info("Main: -onOptionsItemSelected-");
// Handle action bar item clicks here.
        switch (item.getItemId()) {
            case R.id.menuAbout:
                openUrl("https://about.example");
                break;
            case R.id.menuClear:
                clearAll();
                break;
            case R.id.menuShare:
                shareResult();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.info("Main: -onSaveInstanceState-");
        super.onSaveInstanceState(outState);
        // These bundle keys must match the ones read back in onCreate.
        outState.putString("source", sourceInput.getText().toString());
        outState.putString("result", resultOutput.getText().toString());
        outState.putString("key", keyInput.getText().toString());
    }

}
