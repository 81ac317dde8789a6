/*
 * Posts the entered first and last name, MainMenuActivity.fcmToken and the stored app_secret value
 * to the signup endpoint. A reply counts as success only when it parses as JSON and its code reads
 * "200"; the msg object then supplies the user id and picture. These are written to preferences
 * along with the names and the logged-in flag, mirrored into AppConstants' static fields, and the
 * activity closes.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.login;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.ApiClient;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppConstants;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.PrefUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.SnakeIndia;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.MainMenuActivity;

/**
 * Sign-in with first and last name; the server answers the user's id and picture, which are
 * stored with the logged-in flag under the keys every screen reads.
 */
public class LoginActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        final EditText firstName = findViewById(R.id.firstname_edit);
        final EditText lastName = findViewById(R.id.lastname_edit);
        findViewById(R.id.Goback).setOnClickListener(v -> finish());
        findViewById(R.id.btn_login).setOnClickListener(v -> {
            final String first = firstName.getText().toString().trim();
            final String last = lastName.getText().toString().trim();
            // Both names are trimmed first, so a name of only spaces counts as empty.
            if (first.isEmpty() || last.isEmpty()) {
                Toast.makeText(this, "Enter your first and last name", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject body = new JSONObject();
            // For these string values JSONObject.put does not throw, and a null token just leaves
            // its key out.
            try {
                body.put("first_name", first);
                body.put("last_name", last);
                body.put("token", MainMenuActivity.fcmToken);
                // Falls back to an empty string when nothing is stored.
                body.put("app_secret", PrefUtils.getString(this, AppConstants.APP_SECRET_KEY, ""));
            } catch (Exception ignored) {
            }
            ApiClient.postJson(this, SnakeIndia.baseUrl + "api/signup", body, response -> {
                JSONObject answer;
                try {
                    // A reply that is not JSON is shown as it is in a toast.
                    answer = new JSONObject(response);
                } catch (Exception e) {
                    Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
                    return;
                }
                // optString also turns a numeric 200 into "200", so either form passes. On
                // failure, msg holds the text that is shown.
                if (!answer.optString("code").equals("200")) {
                    Toast.makeText(this, answer.optString("msg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // On success msg is an object rather than text.
                JSONObject user = answer.optJSONObject("msg");
                PrefUtils.putString(this, AppConstants.USER_ID_KEY, user.optString("user_id"));
                PrefUtils.putString(this, AppConstants.KEY_FIRST_NAME, first);
                PrefUtils.putString(this, AppConstants.KEY_LAST_NAME, last);
                // The two names are joined by one space, so "A" and "B" give "A B".
                PrefUtils.putString(this, AppConstants.KEY_USER_NAME, first + " " + last);
                PrefUtils.putString(this, AppConstants.KEY_PROFILE_PIC, user.optString("profile_pic"));
                PrefUtils.putBoolean(this, AppConstants.IS_LOGGED_IN_KEY, true);
                // The statics hold the same values as the preferences, for code that reads them
                // directly.
                AppConstants.userId = user.optString("user_id");
                AppConstants.userName = first + " " + last;
                AppConstants.userPic = user.optString("profile_pic");
                finish();
            });
        });
    }
}
