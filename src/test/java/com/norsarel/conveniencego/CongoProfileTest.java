package com.norsarel.conveniencego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.profile.activities.CongoProfileActivity;
import com.norsarel.conveniencego.profile.activities.PaymentCardFormActivity;
import com.norsarel.conveniencego.profile.activities.ProfileActivity;
import com.norsarel.conveniencego.profile.activities.RewardCardFormActivity;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.norsarel.conveniencego.profile.managers.RewardManager;
import com.norsarel.conveniencego.profile.managers.UserInformationManager;
import com.norsarel.conveniencego.profile.model.dao.UserInformationDatabaseDAO;
import com.norsarel.conveniencego.responses.CongoSDKRegistrationResponse;
import com.norsarel.conveniencego.util.PCIValidator;

import congo.CongoServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Congo SDK's registration against its server's stand-in, and the user profile kept on the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // GBApplication is not in the build yet
public class CongoProfileTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CongoServer server;

    @Before
    public void setUp() throws Exception {
        server = new CongoServer();
        // each test is a fresh start of the app: the SDK's managers are process-wide
        PaymentManager.reset();
        RewardManager.reset();
        Field info = UserInformationManager.class.getDeclaredField("instance");
        info.setAccessible(true);
        info.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registersAndOpensTheProfileWithTheCompanyOfTheServer() throws Exception {
        ProfileActivity profile = openProfile().get();
        TabHost tabs = profile.findViewById(android.R.id.tabhost);
        for (int tab : new int[] {R.string.congo_personal_tab_name, R.string.congo_rewards_tab_name, R.string.congo_payments_tab_name}) {
            assertNotNull(shadowOf(tabs).getSpecByTag(app.getString(tab)));
        }
        assertEquals("[Visa, MasterCard]", CongoContext.getInstance().getCompany().getPaymentNames().toString());
    }

    @Test
    public void savesPersonalInformation() throws Exception {
        ActivityController<ProfileActivity> profile = openProfile();
        profile.get().findViewById(R.id.congo_profile_email_textview).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.emailEntry)).setText("not an address");
        dialog.findViewById(R.id.okButton).performClick();
        assertEquals(app.getString(R.string.congo_please_use_valid_email),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        ((TextView) dialog.findViewById(R.id.emailEntry)).setText("jo@example.com");
        dialog.findViewById(R.id.okButton).performClick();
        assertFalse(dialog.isShowing());
        ((CompoundButton) profile.get().findViewById(R.id.congo_profile_check_autoEmail)).setChecked(true);

        profile.recreate();
        idle();
        assertEquals("jo@example.com", text(profile.get(), R.id.congo_profile_email_textview));
        assertTrue(((CompoundButton) profile.get().findViewById(R.id.congo_profile_check_autoEmail)).isChecked());
        assertEquals("jo@example.com", new UserInformationDatabaseDAO(app, "EZMART").findAll().get(0).getName());
    }

    @Test
    public void addsAPaymentCardAndRefusesANumberThatFailsTheCheck() throws Exception {
        ActivityController<ProfileActivity> profile = openProfile();
        Activity form = clickFooter(profile.get(), 2, R.id.paymentCardList, PaymentCardFormActivity.class);
        assertEquals("Visa", text(form, R.id.congo_activity_payment_card_form_textView_cardType));
        type(form, R.id.congo_activity_payment_card_form_payment_editText_nickname, "Work");
        assertFalse(PCIValidator.isValid("9111111111111111"));
        type(form, R.id.congo_activity_payment_card_form_editText_cardnumber, "9111111111111111");
        form.findViewById(R.id.congo_activity_payment_card_form_button_addCard).performClick();
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.congo_title_invalid_payment), shadowOf(refused).getTitle().toString());
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(form.isFinishing());
        type(form, R.id.congo_activity_payment_card_form_editText_cardnumber, "4111111111111111");
        form.findViewById(R.id.congo_activity_payment_card_form_button_addCard).performClick();
        assertTrue(form.isFinishing());

        assertEquals("[Visa x1111]", cardsAfterRestart(profile, 2, R.id.paymentCardList).toString());
    }

    @Test
    public void addsARewardCard() throws Exception {
        ActivityController<ProfileActivity> profile = openProfile();
        Activity form = clickFooter(profile.get(), 1, R.id.rewardCardList, RewardCardFormActivity.class);
        assertEquals("EZ Rewards", text(form, R.id.congo_activity_reward_card_form_textView_cardType));
        type(form, R.id.congo_activity_reward_card_editText_nickname, "Mine");
        type(form, R.id.congo_activity_reward_card_editText_cardnumber, "600112345678");
        form.findViewById(R.id.congo_activity_reward_card_button_addCard).performClick();
        assertTrue(form.isFinishing());

        assertEquals("[EZ Rewards x5678]", cardsAfterRestart(profile, 1, R.id.rewardCardList).toString());
    }

    // registers with the stand-in, then the SDK's profile entry looks the company up there and opens the profile
    private ActivityController<ProfileActivity> openProfile() throws Exception {
        final List<String> answers = new ArrayList<>();
        Congo.register(new CongoConfig.Builder(app, "EZMART", "EZMart").setHost(server.host()).build(),
                new Congo.RegisterResponse() {
                    @Override
                    public void onRegistrationSucceeded(CongoSDKRegistrationResponse resp) {
                        answers.add("succeeded");
                    }

                    @Override
                    public void onRegistrationFailed(CongoSDKRegistrationResponse resp) {
                        answers.add("failed");
                    }
                });
        assertEquals("succeeded", await(() -> answers.isEmpty() ? null : answers.get(0)));
        Robolectric.buildActivity(CongoProfileActivity.class, Congo.Action.PROFILE.createIntent()).setup();
        Intent next = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class, next).setup();
        idle();
        return profile;
    }

    // shows the tab, clicks the "add" footer of its card list and starts the form it asks for
    private Activity clickFooter(Activity profile, int tab, int list, Class<? extends Activity> form) {
        ((TabHost) profile.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        idle();
        ListView cards = profile.findViewById(list);
        int footer = cards.getCount() - 1;
        cards.performItemClick(cards.getAdapter().getView(footer, null, cards), footer, cards.getItemIdAtPosition(footer));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(form.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(form, intent).setup().get();
    }

    // the cards a tab lists once the app has started again and the profile is recreated
    private List<String> cardsAfterRestart(ActivityController<ProfileActivity> profile, int tab, int list) {
        PaymentManager.reset();
        RewardManager.reset();
        profile.recreate();
        ((TabHost) profile.get().findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        idle();
        ListView cards = profile.get().findViewById(list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < cards.getCount(); i++) {
            if (cards.getItemAtPosition(i) != null) shown.add(cards.getItemAtPosition(i).toString());
        }
        return shown;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // runs the main looper until the SDK's background work has answered
    private static <T> T await(Callable<T> answer) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle();
            T value = answer.call();
            if (value != null) return value;
            Thread.sleep(50);
        }
        throw new AssertionError("no answer");
    }
}
