/*
 * Serves as the common base for the app's activities. Each creation logs a screen view under the
 * activity's local class name. A RepositoriesFactory is built on first request and then reused.
 * The device's short date pattern is turned into a slash-separated pattern made of dd, MM and
 * yyyy.
 */
package com.taldator.GymLogCore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;

import com.taldator.GymLogCore.DataAccess.Repositories.RepositoriesFactory;
import com.taldator.GymLogCore.Misc.Analytics;

import java.text.Format;
import java.util.Calendar;

public class BaseActivity extends AppCompatActivity {


    /**
     * Stays null until getRepositoriesFactory first builds it; subclasses can reach it only
     * through that getter.
     */
    private RepositoriesFactory repositoriesFactory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.logScreenView(this, getLocalClassName());
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    //lazy loaded
    public RepositoriesFactory getRepositoriesFactory() {
        if (repositoriesFactory == null) {
            repositoriesFactory = new RepositoriesFactory(this);
        }

        return repositoriesFactory;
    }

    /**
     * Starts from dd/MM/yyyy and replaces it only if the device pattern can be mapped; any
     * exception in the try keeps this default.
     */
    public String getDateFormat() {
        String format = "dd/MM/yyyy";

        try {
            //get current date format in short format
            //use static date to test date format, as it will have numbers that I can use for parsing
            Calendar testDate = Calendar.getInstance();
            testDate.set(Calendar.YEAR, 2013);
            testDate.set(Calendar.MONTH, 11); // 11 = december
            testDate.set(Calendar.DAY_OF_MONTH, 25);

            // The device's short date formatter prints the fixed date, so day, month and year show
            // up as the recognisable numbers 25, 12 and 2013.
            Format formatter = DateFormat.getDateFormat(getApplicationContext());
            String dateString = formatter.format(testDate.getTime());

            //split date by day, month and year and put one of each into
            //a string array (fails if separator has another character)
            String[] dateSegmentsString = null;

            if (dateString.contains("/")) {
                dateSegmentsString = dateString.split("/");
            } else if (dateString.contains(".")) {
                dateSegmentsString = dateString.split("\\.");
            } else {
                dateSegmentsString = dateString.split("\\-");
            }

            StringBuilder dateWithSlashes = new StringBuilder();

            // Segments are mapped in the order the device prints them, so the result keeps the
            // device's field order. For example 25.12.2013 splits on the dot into 25, 12 and 2013
            // and builds dd/MM/yyyy/.
            for (String s : dateSegmentsString) {
                if (s.equals("25")) {
                    dateWithSlashes.append("dd/");
                }
                if (s.equals("12")) {
                    dateWithSlashes.append("MM/");
                }
                if (s.equals("2013")) {
                    dateWithSlashes.append("yyyy/");
                }
            }

            // Drops the trailing slash, so dd/MM/yyyy/ becomes dd/MM/yyyy. If no segment matched,
            // the builder is empty, substring(0, -1) throws, and the catch keeps the default.
            format = dateWithSlashes.toString().substring(0, dateWithSlashes.toString().length() - 1);
        } catch (Exception e) {
            //intentionally blank
        }


        return format;
    }

}
