/* Local state: usage charging, settings that survive a restart, the Room tables. */
package com.melteto.deeptrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.translate.ElevationLevel;
import app.translate.TranslationDirection;
import app.translate.TranslationMode;

import com.melteto.deeptrans.data.local.AppDatabase;
import com.melteto.deeptrans.data.local.CommonTextDao;
import com.melteto.deeptrans.data.local.FavoriteDao;
import com.melteto.deeptrans.data.local.UsageStore;
import com.melteto.deeptrans.model.entity.CommonTextEntity;
import com.melteto.deeptrans.model.entity.FavoriteEntity;
import com.melteto.deeptrans.ui.home.HomeFragment;
import com.melteto.deeptrans.ui.home.MainActivity;
import com.melteto.deeptrans.ui.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Each test starts from TestApp.fresh(); Room calls go through TestApp.off, and screens are built
 * as Robolectric activities.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestApp.fresh();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void localTranslationIsSavedToHistory() {
        HomeFragment home = HomeTest.open(true, false);
        HomeTest.translate(home, "我们");
        // The history row is written after the result arrives, so the test waits for exactly one
        // row before reading the newest of up to ten.
        TestApp.waitFor(() -> TestApp.off(home.viewModel.historyDao::count) == 1);
        assertEquals("我哋", TestApp.off(() -> home.viewModel.historyDao.queryRecent(10)).get(0).getResultText());
        // The local engine use is counted in localUses of the same UsageStore the view model
        // holds.
        assertEquals(1, home.viewModel.usageStore.snapshot().localUses);
    }

    @Test
    public void cloudUseChargesTrialsThenPointsThenNothing() {
        UsageStore usage = new UsageStore(context);
        assertEquals(0, usage.snapshot().pointsBalance);
        // Counts down from FREE_TRIALS - 1: each cloud use is charged as a trial and reports one
        // fewer left, the last reporting 0.
        for (int left = UsageStore.FREE_TRIALS - 1; left >= 0; left--) {
            UsageStore.UseResult r = usage.recordLlmUse(10, 10);
            assertEquals(UsageStore.ChargeType.TRIAL, r.type);
            assertEquals(left, r.trialRemaining);
        }
        // With no trials left and a zero balance the store refuses: canUseLlm is false and a
        // further use is charged NONE.
        assertFalse(usage.snapshot().canUseLlm());
        assertEquals(UsageStore.ChargeType.NONE, usage.recordLlmUse(10, 10).type);

        // Test-only balance: nothing in the app grants points.
        context.getSharedPreferences("usage", Context.MODE_PRIVATE).edit().putInt("points", 3).commit();
        // With a balance of 3, the test expects this use to cost 2 points, leaving 1.
        UsageStore.UseResult paid = usage.recordLlmUse(120, 60);
        assertEquals(UsageStore.ChargeType.POINTS, paid.type);
        assertEquals(2, paid.pointsCharged);
        assertEquals(1, paid.pointsBalance);
        // This use needs 3 points but only 1 is left: the store still charges, takes the 1 it has
        // and leaves 0 instead of refusing.
        UsageStore.UseResult shortOfPoints = usage.recordLlmUse(150, 100);
        assertEquals(3, shortOfPoints.pointsRequired);
        assertEquals(1, shortOfPoints.pointsCharged);
        assertEquals(0, shortOfPoints.pointsBalance);
    }

    @Test
    public void modeAndSettingsSurviveARestart() {
        HomeFragment home = HomeTest.open(true, false);
        HomeTest.select(home, TranslationMode.CLASSICAL, true);
        // The glass level is set through a separate SettingsActivity's view model while the first
        // MainActivity is still alive.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.viewModel.setGlassLevel(ElevationLevel.HIGH);

        // A second MainActivity must read mode and direction back from storage; the reversed
        // classical selection reads back as CLASSICAL_TO_MODERN.
        HomeFragment again = Robolectric.buildActivity(MainActivity.class).setup().get().homeFragment;
        assertEquals(TranslationMode.CLASSICAL, again.viewModel.modeState.getValue());
        assertEquals(TranslationDirection.CLASSICAL_TO_MODERN, again.viewModel.directionState.getValue());
        assertEquals(ElevationLevel.HIGH, Robolectric.buildActivity(SettingsActivity.class).setup().get().viewModel.glassLevel.getValue());
    }

    @Test
    public void favouriteAndCommonTextRowsAreStoredAndRead() {
        // off takes a function with a result, so the block returns null.
        TestApp.off(() -> {
            daoRoundTrip();
            return null;
        });
    }

    private void daoRoundTrip() {
        AppDatabase db = AppDatabase.get(context);
        FavoriteDao favorites = db.favoriteDao();
        FavoriteEntity favorite = new FavoriteEntity();
        favorite.setSourceText("我们");
        favorite.setResultText("我哋");
        favorite.setMode("cantonese");
        favorite.setDirection("mandarin_to_cantonese");
        favorite.setCreatedAt(1L);
        // The returned row id is what deleteById takes below, which must report one row removed.
        long id = favorites.insert(favorite);
        // countBySource matches on both the source text and the mode.
        assertEquals(1, favorites.countBySource("我们", "cantonese"));
        assertEquals("我哋", favorites.queryAll().get(0).getResultText());
        assertEquals(1, favorites.deleteById(id));
        assertEquals(0, favorites.count());

        CommonTextDao common = db.commonTextDao();
        CommonTextEntity often = new CommonTextEntity();
        often.setContent("早晨");
        long first = common.insert(often);
        CommonTextEntity rare = new CommonTextEntity();
        rare.setContent("再见");
        common.insert(rare);
        // After this one call the first row has a use count of 1 and ranks above the unused row,
        // so queryTop(1) returns it.
        common.incrementUseCount(first, 5L);
        List<CommonTextEntity> top = common.queryTop(1);
        assertEquals("早晨", top.get(0).getContent());
        assertEquals(1, top.get(0).getUseCount());
        // clearAll reports how many rows it deleted, here both inserted rows.
        assertEquals(2, common.clearAll());
        assertTrue(common.queryAll().isEmpty());
    }
}
