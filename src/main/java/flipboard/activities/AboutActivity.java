/*
 * Shows version, build and device identifier details, opens the terms and privacy pages from
 * config settings, and builds a share intent carrying diagnostic attachments. onCreate fills
 * versionName and versionCode, which createBugReportEmail later copies into its appData
 * attachment, so both keep their defaults if the package lookup failed. dispatchTouchEvent watches
 * every touch for a three-step swipe sequence that opens a hidden page.
 */
package flipboard.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLTextIntf;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AboutActivity extends FlipboardActivity {
    private String versionName;
    private int versionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the activity is already finishing after super.onCreate, the layout and the lookups
        // below are skipped.
        if (isFinishing())
            return;

        setContentView(R.layout.about);

        // Defaults used in the labels and the report when the package lookup below throws.
        versionName = "";
        versionCode = 0;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            activitiesLog.warnException(e);
        }
        // Each of these ids must map to a view implementing FLTextIntf, or the cast fails.
        FLTextIntf t = (FLTextIntf) findViewById(R.id.version_number);
        t.setText(Format.format("%s %s", getString(R.string.version), versionName));
        t = (FLTextIntf) findViewById(R.id.version_string);
        t.setText(Format.format("%s", getString(R.string.xcompany)));
        t = (FLTextIntf) findViewById(R.id.version_number_date);
        // Produces "buildDate, versionCode, release", plus ", suffix" when a version suffix is
        // set; e.g. code 1234 with suffix "beta" ends in "1234, release, beta".
        StringBuilder versionNumberDateExperiments = new StringBuilder();
        versionNumberDateExperiments.append(FlipboardApplication.instance.buildDate);
        versionNumberDateExperiments.append(", ");
        versionNumberDateExperiments.append(versionCode);
        versionNumberDateExperiments.append(", release");
        if (FlipboardManager.instance.versionSuffix != null) {
            versionNumberDateExperiments.append(", ");
            versionNumberDateExperiments.append(FlipboardManager.instance.versionSuffix);
        }
        t.setText(versionNumberDateExperiments.toString());
        t = (FLTextIntf) findViewById(R.id.about_udid);
        t.setText(flipboardManager.udid);
    }

    /**
     * Does nothing when the config has no terms URL; openPrivacy follows the same rule.
     */
    public void openTermsOfUse(View v) {
        String url = flipboardManager.getConfigSetting().termsOfUseURLString;
        if (url != null) {
            AndroidUtil.openDetailActivityForResult(this, url);
        }
    }

    public void openPrivacy(View v) {
        String url = flipboardManager.getConfigSetting().privacyPolicyURLString;
        if (url != null) {
            AndroidUtil.openDetailActivityForResult(this, url);
        }
    }

    /**
     * Writes each diagnostic text to name.txt in the external cache directory and attaches the
     * files as stream URIs; without that directory, the intent carries only the body text.
     */
    public void createBugReportEmail(View view) {
        Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
        i.setType("text/xml");
        final String BUG_SUBMISSION_EMAIL = "android-bug-reports@support.example";
        i.putExtra(Intent.EXTRA_EMAIL, new String[] { BUG_SUBMISSION_EMAIL });

        // Create list of attachments
        File externalCacheDir = getExternalCacheDir();
        if (externalCacheDir != null) {
            String folderName = externalCacheDir.getAbsolutePath();
            // Keeps the paths built below as folder plus name inside the directory.
            if (!folderName.endsWith("/")) {
                folderName += "/";
            }

            // Map of attachment file names to their contents
            Map<String, String> fileNameToText = new HashMap<String, String>();

            int sdk = android.os.Build.VERSION.SDK_INT;
            String androidVersionName = android.os.Build.VERSION.RELEASE;
            String deviceName = android.os.Build.MODEL;
            String deviceBrand = android.os.Build.BRAND;
            String version = FlipboardApplication.instance.getAppVersionInfo();
            fileNameToText.put("appData", "Android sdk int: " + sdk + "\n"
                    + "Android version name: " + androidVersionName + "\n"
                    + "Device name: " + deviceName + "\n"
                    + "Brand: " + deviceBrand + "\n"
                    + "Version: " + version + "\n"
                    + "Version name: " + versionName + "\n"
                    + "Version code: " + versionCode + "\n"
                    + "Build date: " + FlipboardApplication.instance.buildDate + "\n"
                    + "Device Identifier: " + flipboardManager.udid + "\n"
                    + "Screen info: " + FlipboardApplication.instance.getScreenInfo() + "\n"
                    + "System info: " + FlipboardApplication.instance.getSystemInfo() + "\n"
                    + "Launch count: " + FlipboardApplication.getLaunchCount() + "\n"
                    + "Screen size: " + FlipboardApplication.instance.getScreenDiagonal() + "\n"
                    + "Is compatible: " + FlipboardApplication.instance.performanceOk);

            // Dumps every key of the preferences field, then of the "widget_state" file, one "key:
            // value" line each.
            Map<String, ?> allKeyValues = preferences.getAll();
            StringBuilder sb = new StringBuilder();
            sb.append("-- preferences --\n");
            for (String key : allKeyValues.keySet()) {
                sb.append(Format.format("%s: %s\n", key, allKeyValues.get(key)));
            }
            sb.append("\n-- widget --\n");
            allKeyValues = getSharedPreferences("widget_state", 0).getAll();
            for (String key : allKeyValues.keySet()) {
                sb.append(Format.format("%s: %s\n", key, allKeyValues.get(key)));
            }
            fileNameToText.put("preferences", sb.toString());

            sb = new StringBuilder();
            // Sections are joined by their toString with no separator.
            for (Section s : flipboardManager.currentUser.sections) {
                sb.append(s);
            }
            fileNameToText.put("sections", sb.toString());

            // Logcat is captured only when READ_LOGS is granted; otherwise there is no logcat
            // attachment.
            if (checkCallingOrSelfPermission(Manifest.permission.READ_LOGS) == PackageManager.PERMISSION_GRANTED) {
                BufferedReader bufferedReader = null;
                Process process = null;
                try {
                    // Runs logcat as a child process and reads its output line by line; an
                    // IOException drops only this attachment.
                    process = Runtime.getRuntime().exec(new String[] { "logcat", "-t 400" });
                    bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 8192);
                    String line;
                    sb = new StringBuilder();
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line);
                        sb.append("\n");
                    }
                    fileNameToText.put("logcat", sb.toString());
                } catch (IOException e) {
                    activitiesLog.warnException(e);
                } finally {
                    // The reader is closed and the process destroyed even when reading failed.
                    try {
                        if (bufferedReader != null)
                            bufferedReader.close();
                        if (process != null)
                            process.destroy();
                    } catch (IOException e) {
                        activitiesLog.warnException(e);
                    }
                }
            }

            // A URI is added only when its write returned without an exception; a later close
            // failure is just logged.
            ArrayList<Uri> uris = new ArrayList<Uri>();
            for (String fileName : fileNameToText.keySet()) {
                File file = new File(Format.format("%s%s.txt", folderName, fileName));
                file.delete();
                BufferedWriter bufferedWriter = null;
                try {
                    bufferedWriter = new BufferedWriter(new FileWriter(file));
                    bufferedWriter.write(fileNameToText.get(fileName));
                    uris.add(Uri.fromFile(file));
                } catch (IOException e) {
                    activitiesLog.errorException(e);
                } finally {
                    try {
                        if (bufferedWriter != null)
                            bufferedWriter.close();
                    } catch (IOException e) {
                        activitiesLog.errorException(e);
                    }
                }
            }

            i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        // The body text is set whether or not there are attachments.
        i.putExtra(Intent.EXTRA_TEXT, getString(R.string.privacy_help_body));
        startActivity(Intent.createChooser(i, ""));
    }

    /**
     * Counts touch-down events in the current swipe sequence; a release that doesn't continue it
     * resets the count.
     */
    private int tapCount;
    private float touchDownX;
    private float touchDownY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Masking removes the pointer index, so the switch compares only the action code.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                tapCount++;
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP: {
                // Step one: the first touch lifts more than 400 px below its start with under 50
                // px sideways drift; tapCount stays 1 and the event still reaches the views.
                if (tapCount == 1 && Math.abs(event.getX() - touchDownX) < 50f && event.getY() > touchDownY + 400) {
                    return super.dispatchTouchEvent(event);
                }
                // Step two: a second swipe more than 100 px right with under 50 px vertical drift
                // keeps tapCount at 2 and is consumed.
                if (tapCount == 2 && Math.abs(event.getY() - touchDownY) < 50f && event.getX() > touchDownX + 100) {
                    return true;
                }
                // a third horizontal swipe to the right opens the hidden about page
                if (tapCount == 3 && Math.abs(event.getY() - touchDownY) < 50f && event.getX() > touchDownX + 100) {
                    AndroidUtil.openDetailActivity(this, "http://links.example/about-android", null);
                }
                // Any other release after two or more downs ends the sequence and is consumed; a
                // lone tap that doesn't match just resets and passes through.
                if (tapCount > 1) {
                    tapCount = 0;
                    return true;
                }
                tapCount = 0;
                break;
            }
        }
        // From the second down on, every event including moves is consumed, so views see none of
        // steps two and three; e.g. a 500 px swipe down, then two 150 px swipes right, opens the
        // page.
        if (tapCount > 1)
            return true;
        return super.dispatchTouchEvent(event);
    }

}
