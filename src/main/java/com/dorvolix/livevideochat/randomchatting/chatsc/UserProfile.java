/*
 * Screen that shows another user's profile from the "uuid", "nm", "ctr" and "gndr" intent extras.
 * It shows a gender icon, the name, and the flag and name of the country whose code matches.
 * Nothing is loaded from storage or the network; all the data comes from the launching intent.
 */
package com.dorvolix.livevideochat.randomchatting.chatsc;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvolix.livevideochat.randomchatting.R;

public class UserProfile extends AppCompatActivity {

    String userUuid, userName, countryCode, gender;
    UserImageView profileImage;
    ImageView backButton, countryFlag;
    TextView usernameText, countryNameText;
    RelativeLayout baseLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userprofile);

        Bundle extras = getIntent().getExtras();

        // Without extras all four fields stay null, so the female icon shows, the name text is set
        // to null and no flag is set.
        if (extras != null) {
            this.userUuid = extras.getString("uuid");
            this.userName = extras.getString("nm");
            this.countryCode = extras.getString("ctr");
            this.gender = extras.getString("gndr");
        }

        baseLayout = findViewById(R.id.baseLayout);
        profileImage = findViewById(R.id.imageView);
        usernameText = findViewById(R.id.username);
        countryFlag = findViewById(R.id.country);
        countryNameText = findViewById(R.id.cname);
        backButton = findViewById(R.id.backnav);

        int genderIcon = R.drawable.gender_female_drawable;

        // Only gender "1" gives the male icon; any other value, or none, keeps the female icon.
        if (!TextUtils.isEmpty(gender) && gender.equalsIgnoreCase("1")) {
            genderIcon = R.drawable.gender_male_drawable;
        }

        profileImage.setImageResource(genderIcon);
        usernameText.setText(userName);

        if (!TextUtils.isEmpty(countryCode)) {

            // Codes are compared without regard to case, and the loop does not stop at a match, so
            // if several countries share a code the last one wins.
            for (com.countrypicker.Country country : com.countrypicker.Country.getAllCountries()) {
                if (countryCode.equalsIgnoreCase(country.code)) {
                    countryFlag.setImageResource(country.flag);
                    countryNameText.setText(country.name);
                }
            }

        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow acts like the system back button.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
