/*
 * Checks that SignInResultImpl, used through the Result interface, returns the very Status
 * instance it was built with.
 */
package app.auth.signin;

import static org.junit.Assert.assertSame;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInResultImplTest {
    @Test
    public void resultGivesItsStatus() {
        Status status = new Status(CommonStatusCodes.SIGN_IN_REQUIRED);
        Result result = new SignInResultImpl(new GoogleSignInAccount(), status);
        // assertSame requires the same object, not merely an equal status with the same code.
        assertSame(status, result.getStatus());
    }
}
