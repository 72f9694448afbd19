/*
 * Builds the ordered list of rows for the settings screen. Each row is a SettingsViewModel with a
 * title, an optional subtitle, an optional checkbox state and a SettingCommand that runs when the
 * row is used. Current values come from the setting repository, and the Android Wear value comes
 * from AppBase.settingCache. These values fill subtitles and checkbox states, and index-valued
 * settings become labels by lookup in string-array resources. Every command gets the same
 * fragment. All rows are built first and then added in display order, some only under conditions.
 */
package com.taldator.GymLogCore.View.Settings;

import android.app.Activity;

import com.taldator.GymLogCore.AppBase;
import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.DomainModel.Setting;
import com.taldator.GymLogCore.Misc.IVersion;
import com.taldator.GymLogCore.Social.GoogleFitConnectCommand;
import com.taldator.GymLogCore.Social.GooglePlusConnectCommand;
import com.taldator.GymLogCore.View.WeightChooseDialog;
import com.redyApps.redyGymLog.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsViewModelProvider {

    /**
     * Taken from the fragment once at construction and used for every string and resource lookup.
     */
    private Activity context;
    private ISettingRepository settingRepository;
    private IVersion version;
    private SettingsFragment settingsFragment;

    public SettingsViewModelProvider(SettingsFragment fragment, ISettingRepository settingRepository, IVersion version) {
        settingsFragment = fragment;
        this.version = version;
        // getActivity returns null while the fragment is not attached, so the provider must be
        // created after attachment; context is never refreshed later.
        context = fragment.getActivity();
        this.settingRepository = settingRepository;
    }

    /**
     * Builds fresh view models and commands on each call, so calling it again after a setting
     * changes gives updated subtitles and checkbox states. Each call also creates a new
     * WeightChooseDialog.
     */
    public List<SettingsViewModel> getViewModels()
    {
        ArrayList<SettingsViewModel> list = new ArrayList<SettingsViewModel>();



        final SettingsViewModel unitOfweight = new SettingsViewModel();
        unitOfweight.setText(context.getString(R.string.unit_of_measurement));
        // weight_unit stores an index into R.array.weight_units as a string. The setting must
        // exist and be numeric, and the index must be in range, or the lookup throws. For example
        // "1" picks the second array entry, and the subtext becomes the current label, ": " and
        // that entry.
        String weightUnitString = settingRepository.getSetting("weight_unit").getValue();
        int weightId = Integer.parseInt(weightUnitString);
        String[] stringArray = context.getResources().getStringArray(R.array.weight_units);
        unitOfweight.setSubText(context.getString(R.string.current) + ": " + Arrays.asList(stringArray).get(weightId));
        WeightChooseDialog weightChooseDialog = new WeightChooseDialog(context, settingRepository, settingsFragment);
        unitOfweight.setCommand(new WeightUnitCommand(settingsFragment, weightChooseDialog));

        final SettingsViewModel rate = new SettingsViewModel();
        rate.setText(context.getString(R.string.rate_app));
        rate.setSubText(context.getString(R.string.rate_app_sub));
        rate.setCommand(new RateAppCommand(settingsFragment));

        final SettingsViewModel upgrade = new SettingsViewModel();
        upgrade.setText(context.getString(R.string.upgrade_to_pro));
        upgrade.setSubText(context.getString(R.string.unlock_features));
        upgrade.setCommand(new UpgradeCommand(settingsFragment));

        final SettingsViewModel feedback = new SettingsViewModel();
        feedback.setText(context.getString(R.string.feedback));
        feedback.setSubText(context.getString(R.string.feedback_sub));
        feedback.setCommand(new FeedbackCommand(settingsFragment));

        final SettingsViewModel clearPremium = new SettingsViewModel();
        // Literal title rather than a string resource; this row is added only in the billing-test
        // build, at the end of the method.
        clearPremium.setText("Clear premium");
        clearPremium.setCommand( new ClearPremiumCommand(settingsFragment));


        final SettingsViewModel screen = new SettingsViewModel();
        screen.setText(context.getString(R.string.keep_screen_on));
        screen.setSubText(context.getString(R.string.keep_screen_on_sub));
        screen.setCheckBox(true);
        // Checked only when the stored value is exactly "1"; the same starting state is also
        // passed to ScreenOnCommand.
        boolean screenOn = settingRepository.getSetting("keep_screen_on").getValue().equals("1");
        screen.setCheckBoxChecked(screenOn);
        screen.setCommand(new ScreenOnCommand(settingsFragment, screenOn, settingRepository));

        final SettingsViewModel personalBest = new SettingsViewModel();
        personalBest.setText(context.getString(R.string.personal_best_measurement));
        // Same index-into-array scheme as weight_unit, here using
        // R.array.personal_beat_measurements.
        int personalBestInt = Integer.parseInt(settingRepository.getSetting("personal_best_measurement").getValue());
        String[] personalBestString = context.getResources().getStringArray(R.array.personal_beat_measurements);
        personalBest.setSubText(context.getString(R.string.current) + ": " + Arrays.asList(personalBestString).get(personalBestInt));
        personalBest.setCommand(new PersonalBestMeasurementCommand(settingsFragment, settingRepository));

        final SettingsViewModel tutorial = new SettingsViewModel();
        tutorial.setText(context.getString(R.string.tutorial_again));
        tutorial.setSubText(context.getString(R.string.tutorial_again_sub));
        tutorial.setCommand( new TutorialCommand(settingsFragment, settingRepository));

        final SettingsViewModel change = new SettingsViewModel();
        change.setText(context.getString(R.string.changelog_full_title));
        change.setSubText(context.getString(R.string.changelog_title));
        change.setCommand( new ChangeLogCommand(settingsFragment));

        final SettingsViewModel about = new SettingsViewModel();
        about.setText(context.getString(R.string.about));
        about.setSubText(context.getString(R.string.about));
        about.setCommand( new AboutCommand(settingsFragment));

        final SettingsViewModel follow = new SettingsViewModel();
        follow.setText(context.getString(R.string.follow_us_on));
        follow.setSubText("Facebook, Twitter, Google+, Instagram");
        follow.setCommand( new FollowUsCommand(settingsFragment));



        final SettingsViewModel timer = new SettingsViewModel();
        timer.setText(context.getString(R.string.timer_alert));
        // timer_alert is an index into R.array.timer_alerts, and TimerCommand writes back a
        // position in that same array, so the subtext and the stored value stay in step.
        int timerInt = Integer.parseInt(settingRepository.getSetting("timer_alert").getValue());
        String[] timerAlerts = context.getResources().getStringArray(R.array.timer_alerts);
        timer.setSubText(context.getString(R.string.current) + ": " + Arrays.asList(timerAlerts).get(timerInt));
        timer.setCommand(new TimerCommand(settingsFragment, settingRepository));

        final SettingsViewModel social = new SettingsViewModel();
        social.setText(context.getString(R.string.disconnect_social));
        social.setSubText(context.getString(R.string.disconnect_social_subtext));
        // The social command is built even when its row is hidden, because its getConnectedSites
        // result decides below whether the row is added.
        GooglePlusConnectCommand googlePlusConnectCommand = new GooglePlusConnectCommand(context);
        GoogleFitConnectCommand  googleFitConnectCommand = new GoogleFitConnectCommand(context);

        SocialAdministrationCommand socialAdministrationCommand = new SocialAdministrationCommand(settingsFragment, googlePlusConnectCommand, googleFitConnectCommand);
        social.setCommand(socialAdministrationCommand);

        final SettingsViewModel notification = new SettingsViewModel();
        notification.setText(context.getString(R.string.notifications));
        notification.setSubText(context.getString(R.string.notifications_sub));
        notification.setCheckBox(true);
        boolean isNotificationOn;
        // Unlike the settings above, a missing Notification setting is allowed and counts as off.
        Setting notificationSetting = settingRepository.getSetting("Notification");
        if ( notificationSetting != null && notificationSetting.getValue().equals("1")) {
            isNotificationOn = true;
        }
        else {
            isNotificationOn = false;
        }
        notification.setCheckBoxChecked(isNotificationOn);
        notification.setCommand(new NotificationCommand(settingsFragment, settingRepository, isNotificationOn));


        final SettingsViewModel androidWear = new SettingsViewModel();
        androidWear.setText(context.getString(R.string.android_wear_enabled));
        androidWear.setSubText(context.getString(R.string.android_wear_enabled));
        androidWear.setCheckBox(true);
        // Read from the shared cache, not the repository; a missing entry counts as enabled, so
        // the box defaults to checked.
        Setting wear = AppBase.settingCache.get("android_wear_enabled");
        boolean androidWearChecked = wear == null || wear.getBooleanValue();
        androidWear.setCheckBoxChecked(androidWearChecked);
        androidWear.setCommand(new AndroidWearCommand(settingsFragment, settingRepository));





        // The add order below is the on-screen order; rows are filtered only here, never while
        // being built.
        list.add(unitOfweight);
        if (!version.isProVersion()) {
            list.add(upgrade);
        }
        list.add(rate);
        list.add(feedback);
        list.add(follow);
        list.add(personalBest);


        list.add(timer);


        // Shown only when at least one service has a stored key, so the disconnect dialog never
        // opens empty from this row.
        if (socialAdministrationCommand.getConnectedSites().size() > 0) {
            list.add(social);
        }



        list.add(tutorial);

        list.add(change);
        list.add(about);




        list.add(screen);
        list.add(notification);

        list.add(androidWear);

        // The clear-premium row is limited to the BILLING_TEST build version.
        if (Setting.getVersion() == Setting.Version.BILLING_TEST) {
            list.add(clearPremium);
        }




        return list;
    }


}
