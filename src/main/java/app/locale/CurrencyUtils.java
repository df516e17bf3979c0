/*
 * Builds the currency picker list, resolves the currency saved in shared preferences and formats
 * amounts in it. A static initializer first fills currencyLocales with one platform locale per
 * currency code, which createCurrency later uses to render each symbol the way that currency's own
 * region writes it. getCurrencyList turns a hand-written table of locale and flag pairs into
 * CurrencyItem objects, keeping only countries the device's locales cover. getSelectedCurrency
 * searches that list for the code stored under "currency_pref", and formatPrice reads the same
 * key.
 */
package app.locale;

import android.content.SharedPreferences;

import com.bellanix.freedom.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

import model.CurrencyItem;

public class CurrencyUtils {
  /**
   * Sorted by ISO currency code through compareByCode, so two Currency objects with the same code
   * share one key, and createCurrency's lookup finds whatever locale the static block stored for
   * that code.
   */
  public static SortedMap<Currency, Locale> currencyLocales =
      new TreeMap<>((first, second) -> compareByCode(first, second));

  static {
    // Walks every locale the runtime offers. When several locales share a currency, put keeps the
    // first key but replaces the value, so the locale stored is the last one met in
    // getAvailableLocales order.
    for (Locale locale : Locale.getAvailableLocales()) {
      try {
        // Throws IllegalArgumentException for locales whose country has no currency, including
        // language-only locales with an empty country; the catch skips them, so such locales leave
        // no entry.
        Currency currency = Currency.getInstance(locale);
        currencyLocales.put(currency, locale);
      } catch (Exception exc) {
        // Locale has no currency
      }
    }
  }

  /**
   * Returns one CurrencyItem per table row, in table order, for each row whose country appears
   * among the device's available locales; rows for other countries are dropped silently. Every
   * call rebuilds the table and the items.
   */
  public static ArrayList<CurrencyItem> getCurrencyList() {
    ArrayList<CurrencyItem> currencyList = new ArrayList<>();
    // Input table of locale and flag pairs; below only each row's locale and flag are read, and
    // the currency code is derived from the row's locale.
    ArrayList<CurrencyItem> currencyItems = new ArrayList<>();
    currencyItems.add(new CurrencyItem(Locale.US, R.drawable.flag_usd));
    currencyItems.add(new CurrencyItem(Locale.GERMANY, R.drawable.flag_eur));
    currencyItems.add(new CurrencyItem(new Locale("en", "GB"), R.drawable.flag_gbp));
    currencyItems.add(new CurrencyItem(new Locale("ru", "RU"), R.drawable.flag_rub));
    currencyItems.add(new CurrencyItem(new Locale("uk", "UA"), R.drawable.flag_uah));
    currencyItems.add(new CurrencyItem(new Locale("be", "BY"), R.drawable.flag_be));
    currencyItems.add(new CurrencyItem(Locale.CANADA, R.drawable.flag_cad));
    currencyItems.add(new CurrencyItem(new Locale("po", "PL"), R.drawable.flag_pln));
    currencyItems.add(new CurrencyItem(new Locale("ar", "IL"), R.drawable.flag_ils));
    currencyItems.add(new CurrencyItem(new Locale("ar", "SA"), R.drawable.flag_sar));
    currencyItems.add(new CurrencyItem(new Locale("en", "IN"), R.drawable.flag_inr));
    currencyItems.add(new CurrencyItem(new Locale("cs", "CZ"), R.drawable.flag_czk));
    currencyItems.add(new CurrencyItem(Locale.JAPAN, R.drawable.flag_jpy));
    currencyItems.add(new CurrencyItem(new Locale("in", "ID"), R.drawable.flag_idr));
    currencyItems.add(new CurrencyItem(new Locale("sv", "SE"), R.drawable.flag_sek));
    currencyItems.add(new CurrencyItem(new Locale("pt", "BR"), R.drawable.flag_brl));
    currencyItems.add(new CurrencyItem(new Locale("tr", "TR"), R.drawable.flag_try));
    currencyItems.add(new CurrencyItem(Locale.CHINA, R.drawable.flag_cny));
    currencyItems.add(new CurrencyItem(Locale.KOREA, R.drawable.flag_krw));
    currencyItems.add(new CurrencyItem(Locale.TAIWAN, R.drawable.flag_twd));
    currencyItems.add(new CurrencyItem(new Locale("ar", "AE"), R.drawable.flag_aed));
    currencyItems.add(new CurrencyItem(new Locale("ar", "EG"), R.drawable.flag_egp));
    currencyItems.add(new CurrencyItem(new Locale("af", "AF"), R.drawable.flag_afn));
    currencyItems.add(new CurrencyItem(new Locale("es", "AR"), R.drawable.flag_ars));
    currencyItems.add(new CurrencyItem(new Locale("en", "AU"), R.drawable.flag_aud));
    currencyItems.add(new CurrencyItem(new Locale("en", "BB"), R.drawable.flag_bbd));
    currencyItems.add(new CurrencyItem(new Locale("bn", "BD"), R.drawable.flag_bdt));
    currencyItems.add(new CurrencyItem(new Locale("bg", "BG"), R.drawable.flag_bgn));
    currencyItems.add(new CurrencyItem(new Locale("ar", "BH"), R.drawable.flag_bhd));
    currencyItems.add(new CurrencyItem(new Locale("en", "BM"), R.drawable.flag_bmd));
    currencyItems.add(new CurrencyItem(new Locale("ms", "BN"), R.drawable.flag_bnd));
    currencyItems.add(new CurrencyItem(new Locale("qu", "BO"), R.drawable.flag_bob));
    currencyItems.add(new CurrencyItem(new Locale("dz", "BT"), R.drawable.flag_btn));
    currencyItems.add(new CurrencyItem(new Locale("en", "BZ"), R.drawable.flag_bzd));
    currencyItems.add(new CurrencyItem(new Locale("fr", "CH"), R.drawable.flag_chf));
    currencyItems.add(new CurrencyItem(new Locale("es", "CL"), R.drawable.flag_clp));
    currencyItems.add(new CurrencyItem(new Locale("es", "CO"), R.drawable.flag_cop));
    currencyItems.add(new CurrencyItem(new Locale("es", "CR"), R.drawable.flag_crc));
    currencyItems.add(new CurrencyItem(new Locale("fo", "DK"), R.drawable.flag_dkk));
    currencyItems.add(new CurrencyItem(new Locale("es", "DO"), R.drawable.flag_dop));
    currencyItems.add(new CurrencyItem(new Locale("am", "ET"), R.drawable.flag_etb));
    currencyItems.add(new CurrencyItem(new Locale("os", "GE"), R.drawable.flag_gel));
    currencyItems.add(new CurrencyItem(new Locale("ak", "GH"), R.drawable.flag_ghs));
    currencyItems.add(new CurrencyItem(new Locale("en", "GM"), R.drawable.flag_gmd));
    currencyItems.add(new CurrencyItem(new Locale("en", "GY"), R.drawable.flag_gyd));
    currencyItems.add(new CurrencyItem(new Locale("en", "HK"), R.drawable.flag_hkd));
    currencyItems.add(new CurrencyItem(new Locale("hr", "HR"), R.drawable.flag_hrk));
    currencyItems.add(new CurrencyItem(new Locale("hu", "HU"), R.drawable.flag_huf));
    currencyItems.add(new CurrencyItem(new Locale("is", "IS"), R.drawable.flag_isk));
    currencyItems.add(new CurrencyItem(new Locale("en", "JM"), R.drawable.flag_jmd));
    currencyItems.add(new CurrencyItem(new Locale("en", "KE"), R.drawable.flag_kes));
    currencyItems.add(new CurrencyItem(new Locale("ar", "KW"), R.drawable.flag_kwd));
    currencyItems.add(new CurrencyItem(new Locale("en", "KY"), R.drawable.flag_kyd));
    currencyItems.add(new CurrencyItem(new Locale("kk", "KZ"), R.drawable.flag_kzt));
    currencyItems.add(new CurrencyItem(new Locale("lo", "LA"), R.drawable.flag_lak));
    currencyItems.add(new CurrencyItem(new Locale("si", "LK"), R.drawable.flag_lkr));
    currencyItems.add(new CurrencyItem(new Locale("vai", "LR"), R.drawable.flag_lrd));
    currencyItems.add(new CurrencyItem(new Locale("lt", "LT"), R.drawable.flag_ltl));
    currencyItems.add(new CurrencyItem(new Locale("zgh", "MA"), R.drawable.flag_mad));
    currencyItems.add(new CurrencyItem(new Locale("ro", "MD"), R.drawable.flag_mdl));
    currencyItems.add(new CurrencyItem(new Locale("mk", "MK"), R.drawable.flag_mkd));
    currencyItems.add(new CurrencyItem(new Locale("mn", "MN"), R.drawable.flag_mnt));
    currencyItems.add(new CurrencyItem(new Locale("en", "MU"), R.drawable.flag_mur));
    currencyItems.add(new CurrencyItem(new Locale("en", "MW"), R.drawable.flag_mwk));
    currencyItems.add(new CurrencyItem(new Locale("es", "MX"), R.drawable.flag_mxn));
    currencyItems.add(new CurrencyItem(new Locale("en", "MY"), R.drawable.flag_myr));
    currencyItems.add(new CurrencyItem(new Locale("mgh", "MZ"), R.drawable.flag_mzn));
    currencyItems.add(new CurrencyItem(new Locale("naq", "NA"), R.drawable.flag_nad));
    currencyItems.add(new CurrencyItem(new Locale("en", "NG"), R.drawable.flag_ngn));
    currencyItems.add(new CurrencyItem(new Locale("es", "NI"), R.drawable.flag_nio));
    currencyItems.add(new CurrencyItem(new Locale("nb", "NO"), R.drawable.flag_nok));
    currencyItems.add(new CurrencyItem(new Locale("ne", "NP"), R.drawable.flag_npr));
    currencyItems.add(new CurrencyItem(new Locale("en", "NZ"), R.drawable.flag_nzd));
    currencyItems.add(new CurrencyItem(new Locale("ar", "OM"), R.drawable.flag_omr));
    currencyItems.add(new CurrencyItem(new Locale("es", "PE"), R.drawable.flag_pen));
    currencyItems.add(new CurrencyItem(new Locale("en", "PG"), R.drawable.flag_pgk));
    currencyItems.add(new CurrencyItem(new Locale("en", "PH"), R.drawable.flag_php));
    currencyItems.add(new CurrencyItem(new Locale("en", "PK"), R.drawable.flag_pkr));
    currencyItems.add(new CurrencyItem(new Locale("es", "PY"), R.drawable.flag_pyg));
    currencyItems.add(new CurrencyItem(new Locale("ar", "QA"), R.drawable.flag_qar));
    currencyItems.add(new CurrencyItem(new Locale("ro", "RO"), R.drawable.flag_ron));
    currencyItems.add(new CurrencyItem(new Locale("sr", "RS"), R.drawable.flag_rsd));
    currencyItems.add(new CurrencyItem(new Locale("ta", "SG"), R.drawable.flag_sgd));
    currencyItems.add(new CurrencyItem(new Locale("so", "SO"), R.drawable.flag_sos));
    currencyItems.add(new CurrencyItem(new Locale("nl", "SR"), R.drawable.flag_srd));
    currencyItems.add(new CurrencyItem(new Locale("th", "TH"), R.drawable.flag_thb));
    currencyItems.add(new CurrencyItem(new Locale("en", "TT"), R.drawable.flag_ttd));
    currencyItems.add(new CurrencyItem(new Locale("en", "TZ"), R.drawable.flag_tzs));
    currencyItems.add(new CurrencyItem(new Locale("en", "UG"), R.drawable.flag_ugx));
    currencyItems.add(new CurrencyItem(new Locale("es", "UY"), R.drawable.flag_uyu));
    currencyItems.add(new CurrencyItem(new Locale("es", "VE"), R.drawable.flag_vef));
    currencyItems.add(new CurrencyItem(new Locale("vi", "VN"), R.drawable.flag_vnd));
    currencyItems.add(new CurrencyItem(new Locale("ar", "YE"), R.drawable.flag_yer));
    currencyItems.add(new CurrencyItem(new Locale("en", "ZA"), R.drawable.flag_zar));

    // For row i the inner loop scans the available locales until one has the same country code;
    // the language is never compared. For example the ("fr", "CH") row is kept when any available
    // locale has country "CH", whatever its language, and yields the CHF code.
    for (int i = 0; i < currencyItems.size(); i++) {
      for (int j = 0; j < Locale.getAvailableLocales().length; j++) {
        if (Locale.getAvailableLocales()[j]
            .getCountry()
            .equals(currencyItems.get(i).getLocale().getCountry())) {
          // Currency.getInstance on the row's locale picks the code from its country, and
          // createCurrency then rebuilds a Currency from that code to fill the symbol and name.
          currencyList.add(
              createCurrency(
                  Currency.getInstance(currencyItems.get(i).getLocale()).getCurrencyCode(),
                  currencyItems.get(i).getFlag()));
          // Stops at the first matching locale, so each row adds at most one item even when many
          // locales share its country.
          break;
        }
      }
    }
    return currencyList;
  }

  /**
   * Returns the list entry whose code equals the saved "currency_pref" value, or the device
   * default code when nothing is saved. If no entry matches, it falls back to the entry for the US
   * dollar code, and returns null only when that entry is missing too, which happens when no
   * available locale has country "US". When several entries share a code, the first in list order
   * wins.
   */
  public static CurrencyItem getSelectedCurrency(SharedPreferences prefs) {
    final String code = prefs.getString("currency_pref", CurrencyUtils.getDefaultCurrencyCode());
    final ArrayList<CurrencyItem> currencies = getCurrencyList();

    for (int i = 0; i < currencies.size(); i++) {
      if (code.equals(currencies.get(i).getCode())) {
        return currencies.get(i);
      }
    }

    // If there is no saved preference or code is not found, use USD as default
    final String usCode = Currency.getInstance(Locale.US).getCurrencyCode();
    for (int i = 0; i < currencies.size(); i++) {
      if (usCode.equals(currencies.get(i).getCode())) {
        return currencies.get(i);
      }
    }
    return null;
  }

  /**
   * Fills a CurrencyItem from an ISO code: flag and code as given, name from getDisplayName in the
   * default locale, and symbol as rendered for the locale currencyLocales holds for that currency.
   */
  private static CurrencyItem createCurrency(final String code, final int flag) {
    CurrencyItem c = new CurrencyItem();
    c.setFlag(flag);

    Currency currency = Currency.getInstance(code);

    if (currency == null) {
      currency = Currency.getInstance(Locale.getDefault());
    }
    // Rendering in the currency's own locale gives the local form of the symbol; for example, if
    // the stored locale for USD is en-US, the symbol comes out as "$".
    c.setSymbol(currency.getSymbol(currencyLocales.get(currency)));
    c.setCode(code);
    c.setName(currency.getDisplayName());
    return c;
  }

  /**
   * Uses the currency of the device's default locale, for example "EUR" for de-DE; a default
   * locale whose country has no currency makes getInstance throw, and "USD" is returned instead.
   */
  public static String getDefaultCurrencyCode() {
    final String code;
    try {
      code = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
    } catch (IllegalArgumentException e) {
      // If there is no currency for the default locale, fallback to USD
      return Currency.getInstance(Locale.US).getCurrencyCode();
    }
    return code;
  }

  /**
   * Formats value with the number format of the device's default locale but with the currency
   * saved under "currency_pref", or the default code when nothing is saved. A saved string that is
   * not a valid ISO 4217 code makes Currency.getInstance throw IllegalArgumentException, which
   * reaches the caller.
   */
  public static String formatPrice(final float value, final SharedPreferences prefs) {
    final String code = prefs.getString("currency_pref", CurrencyUtils.getDefaultCurrencyCode());
    // Pattern, grouping and symbol placement come from the default locale, not from the chosen
    // currency's region.
    final NumberFormat format = NumberFormat.getCurrencyInstance();
    format.setMinimumFractionDigits(0);
    format.setCurrency(Currency.getInstance(code));
    return format.format(value);
  }

  /**
   * Orders currencies by their ISO code string, so "EUR" sorts before "USD"; equal codes compare
   * as 0 and collapse into one map key.
   */
  private static int compareByCode(Currency first, Currency second) {
    return first.getCurrencyCode().compareTo(second.getCurrencyCode());
  }
}
