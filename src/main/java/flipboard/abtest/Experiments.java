/*
 * Tracks A/B experiment assignments from two sources and joins them into one comma-separated
 * parameter. recordExperiment keeps client variants in the "experiments_from_client" preference.
 * storeServerExperiments saves server results and loadServerExperiments reloads them, and both run
 * collectGroups to fill the static groupAssignments and testGroupLog. getExperimentsParam reads
 * all three, so it shows server groups only after one of those calls has run in this process.
 */
package flipboard.abtest;

import android.content.SharedPreferences;

import flipboard.json.FLObject;
import flipboard.json.JSONParser;
import flipboard.service.FlipboardManager;
import flipboard.util.Format;
import flipboard.util.Log;

import java.io.IOException;

public class Experiments {
    /**
     * Comma-separated "testId_group" pairs for server tests not marked client_test; only a
     * non-empty collectGroups result replaces it.
     */
    private static String groupAssignments;
    /**
     * Gathers client-test entries across collectGroups calls; nothing here clears it.
     */
    private static StringBuilder testGroupLog = new StringBuilder();

    /**
     * Record that an experiment resulted in a particular variant.
     */
    public static void recordExperiment(Object experimentName, Object variantName) {
        String entry = Format.format("%s_%s", experimentName, variantName);
        SharedPreferences preferences = FlipboardManager.instance.settings;
        String entries = preferences.getString("experiments_from_client", null);
        // A missing or empty list starts with this entry alone.
        if (entries != null && entries.length() != 0) {
            // Whole-entry match: "1_2" is not treated as present when only "11_2" is stored.
            if (!("," + entries + ",").contains("," + entry + ",")) {
                entries = Format.format("%s,%s", entries, entry);
            }
        } else {
            entries = entry;
        }
        preferences.edit().putString("experiments_from_client", entries).apply();
    }

    public static void storeServerExperiments(FLObject experiments) {
        if (experiments != null) {
            FlipboardManager.instance.settings.edit().putString("experiments_from_server", experiments.toString()).apply();
            collectGroups(experiments, false);
        }
    }

    public static void loadServerExperiments(SharedPreferences settings) {
        String jsonString = settings.getString("experiments_from_server", null);
        if (jsonString != null) {
            try {
                // A parse failure is logged, and both static logs stay as they were.
                collectGroups(new JSONParser(jsonString).readObject(), true);
            } catch (IOException e) {
                Log.mainLog.warnException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: client "7_1", groupAssignments "12_2" and testGroupLog "43_3" give "7_1,12_2,43_3";
     * empty parts add no comma.
     */
    public static String getExperimentsParam() {
        StringBuilder logger = new StringBuilder();
        String experiments = FlipboardManager.instance.settings.getString("experiments_from_client", null);
        if (experiments != null && experiments.length() > 0) {
            logger.append(experiments);
        }

        if (groupAssignments != null) {
            if (logger.length() != 0) logger.append(",");
            logger.append(groupAssignments);
        }

        if (testGroupLog != null && testGroupLog.length() > 0) {
            if (logger.length() != 0) logger.append(",");
            logger.append(testGroupLog);
        }

        return logger.toString();
    }

    /**
     * Example: {"12":{"group":"2"},"43":{"client_test":true,"group":"3"}} on first launch with the
     * app ready sets groupAssignments to "12_2", appends "43_3" and turns rotation on.
     */
    private static void collectGroups(FLObject experiments, boolean fromStorage) {
        StringBuilder logger = new StringBuilder();
        for (String testId : experiments.keySet()) {
            FLObject testGroups = experiments.getObject(testId);
            boolean testGroupOnly = testGroups.getBooleanOr("client_test", false);
            String group = testGroups.getStringOr("group", "");
            if (testGroupOnly) {
                boolean firstLaunch = FlipboardManager.instance.settings.getBoolean("do_first_launch", true);
                if (firstLaunch || fromStorage) {
                    // Among client tests only id 43 is handled; other client ids are ignored.
                    if (testId.equals("43")) {
                        // Once the app is ready every group is logged, and groups 3 or 4 allow
                        // rotation; before that only groups 1 and 2 are logged.
                        if (FlipboardManager.isAppReady()) {
                            FlipboardManager.instance.allowRotation = group.equals("3") || group.equals("4");
                        } else if (group.equals("2") || group.equals("1")) {
                            // ok
                        } else {
                            continue;
                        }
                        if (testGroupLog.length() != 0) testGroupLog.append(',');
                        testGroupLog.append(testId);
                        testGroupLog.append('_');
                        testGroupLog.append(group);
                    }
                }
            } else {
                if (logger.length() != 0) logger.append(",");
                logger.append(testId);
                logger.append("_");
                logger.append(group);
            }
        }
        // An empty result, e.g. from a set holding only client tests, keeps the earlier
        // groupAssignments.
        if (logger.length() > 0) {
            groupAssignments = logger.toString();
        }
    }
}
