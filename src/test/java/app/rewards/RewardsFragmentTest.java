/*
 * Uses DetailActivityTest's helpers to open a goal that has a reward named Free priced at 0, then
 * checks that claiming it is refused: the saved-money text moves, the claim button stays visible,
 * and the stored reward and the goal's spent amount are unchanged.
 */
package app.rewards;

import static com.bellanix.freedom.activity.DetailActivityTest.*;
import static org.junit.Assert.*;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bellanix.freedom.R;
import com.bellanix.freedom.activity.DetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.data.RealmDataHelper;
import model.Goal;

@RunWith(RobolectricTestRunner.class)
public class RewardsFragmentTest {

    @Test
    public void aRewardPricedAtTheSavedAmountIsRefusedAndTheAmountBounces() {
        Goal g = goal(DAY, 0);
        reward(g, "Free", 0);
        DetailActivity a = open(g, 1).get();
        View row = ((RecyclerView) a.findViewById(R.id.rvRewards)).getChildAt(0);
        row.findViewById(R.id.btnClaim).performClick();
        // A non-zero translationX right after the click shows the bounce has begun; idle lets it
        // finish before the rest is checked.
        assertNotEquals(0f, a.findViewById(R.id.tvMoneySaved).getTranslationX(), 0f);
        idle();
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnClaim).getVisibility());
        assertFalse(RealmDataHelper.getActiveRewardsFor(g.getId()).get(0).isPurchased());
        assertEquals(0, RealmDataHelper.findGoalById(g.getId()).getSpentAmount(), 0);
    }
}
