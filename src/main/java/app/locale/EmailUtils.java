/*
 * Opens the user's choice of mail app with a message to the support mailbox: the caller's subject,
 * then the caller's body followed by a block of app version and device details.
 */
package app.locale;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import java.util.Locale;

public class EmailUtils {
  /**
   * Sends an email with default subject and fills following fields: - app version - android version
   * - model - brand - language
   */
  public static void sendFeedbackEmail(Context context, String bodyText, String defaultSubject) {
    // Stays empty when the package lookup fails, so the message then reads "Version of app: " with
    // no value.
    String versionName = "";
    try {
      PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      versionName = pInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    String model = Build.MODEL;
    String brand = Build.BRAND;
    String osVersion = Build.VERSION.RELEASE;
    int sdkInt = Build.VERSION.SDK_INT;

    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
    // ACTION_SENDTO with a mailto URI limits handlers to apps that accept mailto links, and the
    // subject and body travel as query parameters of that URI.
    emailIntent.setData(
        Uri.parse(
            "mailto:"
                + Uri.encode("support@app.example")
                + "?subject="
                + defaultSubject
                + "&body="
                + bodyText
                + "\n\n\n"
                + "Version of app: "
                + versionName
                + "\n"
                + "OS Version: "
                + osVersion
                + "("
                + sdkInt
                + ")"
                + "\n"
                + "Model: "
                + model
                + "\n"
                + "Brand: "
                + brand
                + "\n"
                + "Language: "
                + Locale.getDefault().getDisplayLanguage()));

    // The chooser asks every time, even when a default mail app is set; if starting it throws
    // ActivityNotFoundException, a short toast appears instead of a crash.
    try {
      context.startActivity(Intent.createChooser(emailIntent, "Send mail"));
    } catch (ActivityNotFoundException e) {
      Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
    }
  }
}
