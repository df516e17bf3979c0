/*
 * Shares a text with the app's store link through a system chooser. From API 23 (M) on it builds
 * its own plain-text ACTION_SEND and ignores shareIntent. Below that it lists every activity that
 * handles shareIntent's action and type, makes one explicit copy of shareIntent per handler with
 * subject, text and title extras added, and shows them all in a single chooser.
 */
package app.locale;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Parcelable;

import com.bellanix.freedom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareUtils {

    public static void shareApp(Intent shareIntent, Context context, int bannerHeight) {

        // The share text is the text_of_share string, a newline, then the store's web URL built
        // from this package's name.
        String url = context.getResources().getString(R.string.text_of_share)+
                "\nhttps://play.google.com/store/apps/details?id="+context.getPackageName();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TITLE, context.getResources().getString(R.string.extra_subject));
            sendIntent.putExtra(Intent.EXTRA_TEXT, url);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.text_of_share));
            context.startActivity(Intent.createChooser(sendIntent, "ShareService"));
        } else {
            List<Intent> targetedShareIntents = new ArrayList<>();
            List<HashMap<String, String>> intentMetaInfo = new ArrayList<>();
            Intent chooserIntent;

            // A fresh intent carrying only the action and type is queried, so the extras and data
            // of shareIntent do not narrow the handler list.
            Intent queryIntent = new Intent(shareIntent.getAction());
            queryIntent.setType(shareIntent.getType());

            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> resInfo = pm.queryIntentActivities(queryIntent, 0);
            if (!resInfo.isEmpty()) {
                for (ResolveInfo resolveInfo : resInfo) {
                    HashMap<String, String> info = new HashMap<>();
                    info.put("packageName", resolveInfo.activityInfo.packageName);
                    info.put("className", resolveInfo.activityInfo.name);
                    info.put("simpleName", String.valueOf(resolveInfo.activityInfo.loadLabel(pm)));
                    intentMetaInfo.add(info);
                }

                if (!intentMetaInfo.isEmpty()) {
                    for (HashMap<String, String> metaInfo : intentMetaInfo) {
                        // Each copy starts from shareIntent, and setClassName pins it to one
                        // activity, so it can only be delivered there.
                        Intent targetedIntent = (Intent) shareIntent.clone();

                        targetedIntent.setPackage(metaInfo.get("packageName"));
                        targetedIntent.setClassName(metaInfo.get("packageName"), metaInfo.get("className"));

                        // Handlers whose class name contains either listed substring get their
                        // type forced to "text/plain"; the others keep shareIntent's type.
                        if(metaInfo.get("className").contains("viber")
                                || metaInfo.get("className").contains("telegram")){
                            targetedIntent.setType("text/plain");
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            targetedIntent.setType("text/plain");
                        }
                        targetedIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.extra_subject));
                        targetedIntent.putExtra(Intent.EXTRA_TEXT, url);
                        targetedIntent.putExtra(Intent.EXTRA_TITLE, context.getResources().getString(R.string.extra_subject));

                        targetedShareIntents.add(targetedIntent);
                    }

                    // The last targeted intent becomes the chooser's main intent and is removed
                    // from the list so it is not listed twice; the rest go in as
                    // EXTRA_INITIAL_INTENTS. With handlers A, B and C, C is the main intent and A
                    // and B are the extra entries.
                    chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size() - 1), context.getString(R.string.share_via));
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));
                    context.startActivity(chooserIntent);
                } else context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_via)));
            } else context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_via)));
        }
    }
}
