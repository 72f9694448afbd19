/*
 * Shares a text status through the SocialAuth library for one provider, using an access token
 * already kept in the app's default shared preferences. Each execute builds a fresh manager and
 * loads OAuth consumer settings from the asset oauth_consumer.properties. It then rebuilds an
 * AccessGrant from provider-prefixed preference entries, connects and posts the text. A 200, 201
 * or 204 status counts as success; any other status raises an exception holding the response body.
 */
package com.taldator.GymLogCore.Social;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.taldator.GymLogCore.Misc.Workout;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.brickred.socialauth.AuthProvider;
import org.brickred.socialauth.SocialAuthConfig;
import org.brickred.socialauth.SocialAuthManager;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.exception.SocialAuthException;
import org.brickred.socialauth.util.AccessGrant;
import org.brickred.socialauth.util.OAuthConfig;
import org.brickred.socialauth.util.Response;

public class SocialAuthCommand implements IShareCommand {

    SocialAuthManager socialAuthManager = new SocialAuthManager();
    private SocialAuthAdapter.Provider provider;
    private Context context;
    private final Map<String, OAuthConfig> authMap = new HashMap<String, OAuthConfig>();

    public SocialAuthCommand(SocialAuthAdapter.Provider provider, Context context){

        this.provider = provider;
        this.context = context;
    }

    public void execute(String secret, String stringToShare, Workout workout) throws Exception {

        // The manager is recreated on each call so no earlier grant carries over. loadConfig must
        // run after this line because it configures this new instance.
        socialAuthManager = new SocialAuthManager();
        loadConfig(context);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        HashMap<String, Object> tokenMap = new HashMap<>();
        Map<String, ?> allPreferences = pref.getAll();
        for(Map.Entry<String, ?> entry: allPreferences.entrySet()){
            String key = entry.getKey().toString();
            tokenMap.put(key, entry.getValue());
        }

        HashMap<String, Object> attrMap = new HashMap<String,Object>();

        // Token entries are keyed by the provider's string plus " key", " secret" or "
        // providerid". Values must be stored as strings, or the cast throws ClassCastException; a
        // missing entry gives null.
        String key = (String) tokenMap.get(provider.toString()+" key");
        String tokenSecret = (String) tokenMap.get(provider.toString()+" secret");
        String providerid = (String) tokenMap.get(provider.toString()+" providerid");


        // Unlike the token keys, this prefix has no space before "attribute".
        String attributePrefix = provider.toString() + "attribute";

        for(String attr:tokenMap.keySet()){
            if(attr.startsWith(attributePrefix)){

                // Because startsWith already held, indexOf returns 0. The substring skips the
                // prefix plus one separator character, so for a prefix P the key "P_name" becomes
                // attribute "name".
                int startLocation = attr.indexOf(attributePrefix) + attributePrefix.length() + 1;
                attrMap.put(attr.substring(startLocation), tokenMap.get(attr));
            }
        }

        for(Map.Entry<String, Object> entry : attrMap.entrySet()){
            System.out.println(entry.getKey() + ", " + entry.getValue());
        }

        AccessGrant accessGrant = new AccessGrant(key, tokenSecret);
        accessGrant.setProviderId(providerid);
        accessGrant.setAttributes(attrMap);

        // The grant is rebuilt from stored values, so connecting needs no interactive login.
        socialAuthManager.connect(accessGrant);

        // The provider is looked up by the same string used to build the preference keys.
        AuthProvider authProvider = socialAuthManager.getProvider(provider.toString());

        authProvider.getUserProfile().getValidatedId();

        Response response = authProvider.updateStatus(stringToShare);
        int status = response.getStatus();
        boolean success = (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_CREATED || status == HttpURLConnection.HTTP_NO_CONTENT);

        // The body is decoded as UTF-8 on every call so it can serve as the exception message on
        // failure.
        String result = response.getResponseBodyAsString("utf-8");
        if(!success){
            throw new Exception(result);
        }
    }

    /**
     * A missing asset surfaces as SocialAuthException. The stream is closed after the properties
     * are loaded into the config.
     */
    private void loadConfig(Context ctx) throws Exception {

        SocialAuthConfig config = new SocialAuthConfig();

        Resources resources = ctx.getResources();
        AssetManager assets = resources.getAssets();

        InputStream inputStream;
        boolean fileExist;
        try {
            inputStream = assets.open("oauth_consumer.properties");
            fileExist = true;
        } catch (Exception e) {
            throw new SocialAuthException("oauth_consumer.properties not found");
        }

        if (fileExist) {
            config.load(inputStream);
            inputStream.close();
            socialAuthManager.setSocialAuthConfig(config);
        }
        else {
            for (String key : authMap.keySet()) {
                config.addProviderConfig(key, authMap.get(key));
            }
            socialAuthManager.setSocialAuthConfig(config);
        }
    }

    public void dispose(){
        //Noop
    }

}
