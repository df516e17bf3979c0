/*
 * Mutable holder for one selectable currency, built from a locale and a flag and then completed
 * through setters.
 */
package model;

import java.util.Locale;

/**
 * A currency the user can pick: its flag drawable and, once filled in, its symbol, ISO code and
 * name. The locale tells which country the entry stands for.
 */
public class CurrencyItem {

    private int flag;
    private String symbol;
    private String code;
    private String name;
    private Locale locale;

    /**
     * Leaves every field unset: flag 0, and null locale, symbol, code and name.
     */
    public CurrencyItem() {
    }

    /**
     * Sets only the locale and flag; symbol, code and name stay null until their setters run.
     */
    public CurrencyItem(Locale locale, int flag) {
        this.locale = locale;
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
