/*
 * Pairs arrays of attribute identifiers with the positions inside them. Each int array lists
 * identifiers, and each int constant named after an array plus a numeric suffix holds that suffix,
 * which is the position in that array where one identifier sits. An index means something only
 * against its own array, since the same identifier can sit at different positions in different
 * arrays. Every constant here is below the length of its array, so adding, removing or reordering
 * an array entry requires moving the constants for it in step.
 */
package app.resources;

/**
 * Styleable attribute arrays and the indices into them.
 */
public final class StyleableIds {

  /**
   * Eight identifiers in ascending order, and constants commonAttrs_0 through commonAttrs_7 name
   * every position. Its first entry, 16842964, is also the first entry of cardAttrs, so
   * commonAttrs_0 and cardAttrs_0 reach the same identifier through different arrays.
   */
  public static final int[] commonAttrs = {
      16842964, 16843919, 16844096, 2130968923, 2130968948, 2130969179, 2130969180, 2130969490
  };

  /**
   * These int constants are compile-time constants, so Java copies their values into any class
   * that reads them, and changing one requires recompiling those readers. Here index 4 selects the
   * fifth compoundAttrs entry, 2130968962.
   */
  public static final int compoundAttrs_4 = 4;

  /**
   * Index 24 of textAttrs holds 2130968763. The seven entries below 2130000000 fill positions 0 to
   * 6, so indices from 7 upward land in the larger values.
   */
  public static final int textAttrs_24 = 24;

  /**
   * Position 15 of the twenty-entry spinnerAttrs array, holding 2130969491.
   */
  public static final int spinnerAttrs_15 = 15;

  /**
   * Index 1 of cardAttrs is 16843191, which drawerAttrs stores at index 0; applying drawerAttrs_0
   * to cardAttrs would instead yield 16842964.
   */
  public static final int cardAttrs_1 = 1;

  /**
   * First of three navAttrs entries, 16843958, the only value navAttrs does not share with
   * footerAttrs.
   */
  public static final int navAttrs_0 = 0;

  /**
   * Index 4 of marginAttrs is 16842906, which layoutAttrs holds at index 1, matching
   * layoutAttrs_1.
   */
  public static final int marginAttrs_4 = 4;

  /**
   * Index 40 of layoutAttrs, 2130969024, the first entry after the run 2130969016 to 2130969019 at
   * positions 36 to 39.
   */
  public static final int layoutAttrs_40 = 40;

  public static final int compoundAttrs_5 = 5;

  public static final int textAttrs_25 = 25;

  public static final int spinnerAttrs_16 = 16;

  public static final int cardAttrs_2 = 2;

  public static final int navAttrs_1 = 1;

  public static final int marginAttrs_5 = 5;

  public static final int layoutAttrs_41 = 41;

  public static final int compoundAttrs_6 = 6;

  public static final int textAttrs_26 = 26;

  public static final int spinnerAttrs_17 = 17;

  public static final int cardAttrs_3 = 3;

  public static final int navAttrs_2 = 2;

  public static final int marginAttrs_6 = 6;

  public static final int layoutAttrs_42 = 42;

  /**
   * Index 7 of compoundAttrs holds 2130969023, the entry just before the three values
   * compoundAttrs shares with ratingAttrs.
   */
  public static final int compoundAttrs_7 = 7;

  public static final int textAttrs_27 = 27;

  public static final int spinnerAttrs_18 = 18;

  public static final int cardAttrs_4 = 4;

  public static final int marginAttrs_7 = 7;

  public static final int layoutAttrs_43 = 43;

  public static final int compoundAttrs_8 = 8;

  public static final int textAttrs_28 = 28;

  public static final int spinnerAttrs_19 = 19;

  public static final int cardAttrs_5 = 5;

  public static final int footerAttrs_0 = 0;

  public static final int marginAttrs_8 = 8;

  public static final int layoutAttrs_44 = 44;

  public static final int compoundAttrs_9 = 9;

  public static final int textAttrs_29 = 29;

  public static final int cardAttrs_6 = 6;

  public static final int footerAttrs_1 = 1;

  public static final int marginAttrs_9 = 9;

  public static final int layoutAttrs_45 = 45;

  /**
   * The highest index of the eleven-entry compoundAttrs; index 11 would throw
   * ArrayIndexOutOfBoundsException if used on the array directly.
   */
  public static final int compoundAttrs_10 = 10;

  public static final int textAttrs_30 = 30;

  public static final int switchAttrs_0 = 0;

  public static final int cardAttrs_7 = 7;

  public static final int footerAttrs_2 = 2;

  public static final int marginAttrs_10 = 10;

  public static final int layoutAttrs_46 = 46;

  /**
   * Index 31 of textAttrs holds 2130968784, closing the consecutive run 2130968778 to 2130968784
   * that starts at index 25.
   */
  public static final int textAttrs_31 = 31;

  public static final int switchAttrs_1 = 1;

  public static final int cardAttrs_8 = 8;

  /**
   * Named indices for marginAttrs run 0 to 10, then 12 and 14, so the highest suffix tells nothing
   * about the array length, which is sixteen.
   */
  public static final int marginAttrs_12 = 12;

  public static final int layoutAttrs_47 = 47;

  /**
   * The only valid index into the one-entry singleAttr array.
   */
  public static final int singleAttr_0 = 0;

  public static final int textAttrs_32 = 32;

  public static final int cardAttrs_9 = 9;

  public static final int headerAttrs_0 = 0;

  public static final int marginAttrs_14 = 14;

  public static final int layoutAttrs_48 = 48;

  public static final int textAttrs_33 = 33;

  public static final int checkAttrs_0 = 0;

  public static final int cardAttrs_10 = 10;

  public static final int headerAttrs_1 = 1;

  public static final int layoutAttrs_49 = 49;

  /**
   * Index 0 of viewAttrs is 16843039; the same identifier sits at textAttrs index 4, layoutAttrs
   * index 2 and colorAttrs index 0.
   */
  public static final int viewAttrs_0 = 0;

  public static final int textAttrs_34 = 34;

  public static final int checkAttrs_1 = 1;

  public static final int cardAttrs_11 = 11;

  public static final int headerAttrs_2 = 2;

  public static final int pathAttrs_0 = 0;

  public static final int layoutAttrs_50 = 50;

  public static final int viewAttrs_1 = 1;

  public static final int textAttrs_35 = 35;

  public static final int cardAttrs_12 = 12;

  public static final int layoutAttrs_51 = 51;

  public static final int viewAttrs_2 = 2;

  public static final int textAttrs_36 = 36;

  /**
   * Index 0 of themeAttrs and of layoutAttrs both hold 16842766, so themeAttrs_0 and layoutAttrs_0
   * select the same identifier.
   */
  public static final int themeAttrs_0 = 0;

  public static final int cardAttrs_13 = 13;

  public static final int inputAttrs_0 = 0;

  public static final int layoutAttrs_0 = 0;

  public static final int layoutAttrs_52 = 52;

  public static final int viewAttrs_3 = 3;

  public static final int textAttrs_37 = 37;

  public static final int themeAttrs_1 = 1;

  public static final int cardAttrs_14 = 14;

  public static final int inputAttrs_1 = 1;

  public static final int layoutAttrs_1 = 1;

  public static final int layoutAttrs_53 = 53;

  public static final int viewAttrs_4 = 4;

  /**
   * Named textAttrs indices jump from 37 to 39; position 38 holds 2130969442 and has no constant,
   * while 39 holds 2130969449.
   */
  public static final int textAttrs_39 = 39;

  public static final int themeAttrs_2 = 2;

  public static final int cardAttrs_15 = 15;

  public static final int inputAttrs_2 = 2;

  public static final int layoutAttrs_2 = 2;

  public static final int layoutAttrs_54 = 54;

  public static final int viewAttrs_5 = 5;

  public static final int textAttrs_40 = 40;

  public static final int themeAttrs_3 = 3;

  public static final int cardAttrs_16 = 16;

  public static final int inputAttrs_3 = 3;

  public static final int layoutAttrs_3 = 3;

  /**
   * Named layoutAttrs indices go from 54 to 57; positions 55 and 56 hold 2130969439 and
   * 2130969442, and index 57 holds 2130969478.
   */
  public static final int layoutAttrs_57 = 57;

  public static final int viewAttrs_6 = 6;

  public static final int textAttrs_41 = 41;

  public static final int themeAttrs_4 = 4;

  /**
   * Index 19 of cardAttrs holds 2130969492; the constants skip 17 and 18, where cardAttrs keeps
   * 2130969439 and 2130969442.
   */
  public static final int cardAttrs_19 = 19;

  public static final int inputAttrs_4 = 4;

  public static final int layoutAttrs_4 = 4;

  public static final int layoutAttrs_58 = 58;

  public static final int viewAttrs_7 = 7;

  public static final int themeAttrs_5 = 5;

  public static final int cardAttrs_20 = 20;

  public static final int inputAttrs_5 = 5;

  public static final int layoutAttrs_5 = 5;

  public static final int layoutAttrs_59 = 59;

  public static final int viewAttrs_8 = 8;

  public static final int listAttrs_0 = 0;

  public static final int themeAttrs_6 = 6;

  public static final int inputAttrs_6 = 6;

  public static final int layoutAttrs_6 = 6;

  public static final int layoutAttrs_60 = 60;

  public static final int viewAttrs_9 = 9;

  public static final int listAttrs_1 = 1;

  public static final int themeAttrs_7 = 7;

  public static final int chipAttrs_0 = 0;

  public static final int inputAttrs_7 = 7;

  public static final int layoutAttrs_7 = 7;

  public static final int layoutAttrs_61 = 61;

  public static final int viewAttrs_10 = 10;

  public static final int listAttrs_2 = 2;

  public static final int themeAttrs_8 = 8;

  public static final int chipAttrs_1 = 1;

  public static final int inputAttrs_8 = 8;

  public static final int layoutAttrs_8 = 8;

  public static final int layoutAttrs_62 = 62;

  public static final int viewAttrs_11 = 11;

  public static final int listAttrs_3 = 3;

  public static final int themeAttrs_9 = 9;

  public static final int chipAttrs_2 = 2;

  public static final int inputAttrs_9 = 9;

  public static final int layoutAttrs_9 = 9;

  public static final int layoutAttrs_63 = 63;

  public static final int viewAttrs_12 = 12;

  public static final int listAttrs_4 = 4;

  public static final int themeAttrs_10 = 10;

  public static final int inputAttrs_10 = 10;

  public static final int layoutAttrs_10 = 10;

  public static final int layoutAttrs_64 = 64;

  public static final int viewAttrs_13 = 13;

  public static final int listAttrs_5 = 5;

  public static final int themeAttrs_11 = 11;

  /**
   * Constants for sheetAttrs begin at 1, so its first entry, 16843277, has no named index; index 1
   * holds 2130968871.
   */
  public static final int sheetAttrs_1 = 1;

  public static final int layoutAttrs_11 = 11;

  public static final int viewAttrs_14 = 14;

  public static final int listAttrs_6 = 6;

  public static final int themeAttrs_12 = 12;

  public static final int sheetAttrs_2 = 2;

  public static final int iconAttrs_0 = 0;

  public static final int layoutAttrs_12 = 12;

  /**
   * Index 0 of signInAttrs is 16842804, the same identifier found at textAttrs index 0 and
   * footerAttrs index 0.
   */
  public static final int signInAttrs_0 = 0;

  public static final int viewAttrs_15 = 15;

  /**
   * Named themeAttrs indices pass from 12 to 15; positions 13 and 14 hold 2130969439 and
   * 2130969442, and index 15 holds 2130969449.
   */
  public static final int themeAttrs_15 = 15;

  public static final int sheetAttrs_3 = 3;

  public static final int layoutAttrs_13 = 13;

  public static final int signInAttrs_1 = 1;

  public static final int viewAttrs_16 = 16;

  public static final int dialogAttrs_0 = 0;

  public static final int themeAttrs_16 = 16;

  public static final int sheetAttrs_4 = 4;

  public static final int borderAttrs_0 = 0;

  public static final int layoutAttrs_14 = 14;

  public static final int signInAttrs_2 = 2;

  public static final int commonAttrs_0 = 0;

  public static final int dialogAttrs_1 = 1;

  /**
   * Named sheetAttrs indices skip 5, where 2130969311 sits; index 6 holds 2130969403.
   */
  public static final int sheetAttrs_6 = 6;

  public static final int layoutAttrs_15 = 15;

  public static final int commonAttrs_1 = 1;

  public static final int textAttrs_0 = 0;

  public static final int dialogAttrs_2 = 2;

  public static final int searchAttrs_0 = 0;

  public static final int sheetAttrs_7 = 7;

  public static final int animAttrs_0 = 0;

  public static final int layoutAttrs_16 = 16;

  public static final int commonAttrs_2 = 2;

  public static final int textAttrs_1 = 1;

  public static final int sheetAttrs_8 = 8;

  public static final int animAttrs_1 = 1;

  public static final int layoutAttrs_17 = 17;

  public static final int commonAttrs_3 = 3;

  public static final int textAttrs_2 = 2;

  public static final int tabAttrs_0 = 0;

  public static final int seekAttrs_0 = 0;

  public static final int sheetAttrs_9 = 9;

  public static final int animAttrs_2 = 2;

  public static final int layoutAttrs_18 = 18;

  public static final int commonAttrs_4 = 4;

  public static final int textAttrs_3 = 3;

  public static final int tabAttrs_1 = 1;

  public static final int seekAttrs_1 = 1;

  public static final int animAttrs_3 = 3;

  public static final int layoutAttrs_19 = 19;

  public static final int commonAttrs_5 = 5;

  public static final int textAttrs_4 = 4;

  public static final int drawerAttrs_0 = 0;

  public static final int animAttrs_4 = 4;

  public static final int layoutAttrs_20 = 20;

  public static final int commonAttrs_6 = 6;

  public static final int textAttrs_5 = 5;

  public static final int toolbarAttrs_0 = 0;

  public static final int progressAttrs_0 = 0;

  public static final int drawerAttrs_1 = 1;

  public static final int animAttrs_5 = 5;

  public static final int layoutAttrs_21 = 21;

  /**
   * The highest index of commonAttrs, selecting its eighth and last entry, 2130969490.
   */
  public static final int commonAttrs_7 = 7;

  public static final int textAttrs_6 = 6;

  public static final int toolbarAttrs_1 = 1;

  public static final int progressAttrs_1 = 1;

  public static final int drawerAttrs_2 = 2;

  public static final int animAttrs_6 = 6;

  public static final int layoutAttrs_22 = 22;

  public static final int textAttrs_7 = 7;

  public static final int toolbarAttrs_2 = 2;

  public static final int progressAttrs_2 = 2;

  public static final int drawerAttrs_3 = 3;

  public static final int animAttrs_7 = 7;

  public static final int layoutAttrs_23 = 23;

  public static final int shortAttrs_0 = 0;

  public static final int textAttrs_8 = 8;

  public static final int drawerAttrs_4 = 4;

  public static final int animAttrs_8 = 8;

  public static final int layoutAttrs_24 = 24;

  public static final int shortAttrs_1 = 1;

  public static final int textAttrs_9 = 9;

  public static final int spinnerAttrs_0 = 0;

  public static final int ratingAttrs_0 = 0;

  public static final int drawerAttrs_5 = 5;

  public static final int animAttrs_9 = 9;

  public static final int layoutAttrs_25 = 25;

  public static final int textAttrs_10 = 10;

  public static final int spinnerAttrs_1 = 1;

  public static final int ratingAttrs_1 = 1;

  public static final int drawerAttrs_6 = 6;

  public static final int layoutAttrs_26 = 26;

  /**
   * Constants for buttonAttrs start at 1, leaving its first entry, 16843065, without a named
   * index; index 1 holds 2130969020.
   */
  public static final int buttonAttrs_1 = 1;

  public static final int textAttrs_11 = 11;

  public static final int spinnerAttrs_2 = 2;

  public static final int ratingAttrs_2 = 2;

  public static final int drawerAttrs_7 = 7;

  public static final int colorAttrs_0 = 0;

  public static final int layoutAttrs_27 = 27;

  public static final int buttonAttrs_2 = 2;

  public static final int textAttrs_12 = 12;

  public static final int spinnerAttrs_3 = 3;

  public static final int drawerAttrs_8 = 8;

  public static final int colorAttrs_1 = 1;

  public static final int layoutAttrs_28 = 28;

  public static final int buttonAttrs_3 = 3;

  public static final int textAttrs_13 = 13;

  public static final int spinnerAttrs_4 = 4;

  public static final int pagerAttrs_0 = 0;

  public static final int drawerAttrs_9 = 9;

  public static final int colorAttrs_2 = 2;

  public static final int layoutAttrs_29 = 29;

  public static final int buttonAttrs_4 = 4;

  public static final int textAttrs_14 = 14;

  public static final int spinnerAttrs_5 = 5;

  public static final int pagerAttrs_1 = 1;

  public static final int colorAttrs_3 = 3;

  public static final int layoutAttrs_30 = 30;

  public static final int buttonAttrs_5 = 5;

  public static final int textAttrs_15 = 15;

  public static final int spinnerAttrs_6 = 6;

  /**
   * badgeAttrs and bannerAttrs hold the same two identifiers in the same order, so badgeAttrs_0
   * and bannerAttrs_0 select equal values.
   */
  public static final int badgeAttrs_0 = 0;

  public static final int colorAttrs_4 = 4;

  public static final int layoutAttrs_31 = 31;

  public static final int buttonAttrs_6 = 6;

  public static final int textAttrs_16 = 16;

  public static final int spinnerAttrs_7 = 7;

  public static final int gridAttrs_0 = 0;

  public static final int badgeAttrs_1 = 1;

  public static final int colorAttrs_5 = 5;

  public static final int layoutAttrs_32 = 32;

  public static final int buttonAttrs_7 = 7;

  public static final int textAttrs_17 = 17;

  public static final int spinnerAttrs_8 = 8;

  public static final int gridAttrs_1 = 1;

  public static final int colorAttrs_6 = 6;

  public static final int layoutAttrs_33 = 33;

  public static final int buttonAttrs_8 = 8;

  public static final int textAttrs_18 = 18;

  public static final int spinnerAttrs_9 = 9;

  public static final int gridAttrs_2 = 2;

  public static final int bannerAttrs_0 = 0;

  public static final int colorAttrs_7 = 7;

  public static final int layoutAttrs_34 = 34;

  public static final int textAttrs_19 = 19;

  public static final int spinnerAttrs_10 = 10;

  public static final int gridAttrs_3 = 3;

  public static final int bannerAttrs_1 = 1;

  public static final int layoutAttrs_35 = 35;

  public static final int compoundAttrs_0 = 0;

  public static final int textAttrs_20 = 20;

  public static final int spinnerAttrs_11 = 11;

  public static final int marginAttrs_0 = 0;

  public static final int layoutAttrs_36 = 36;

  public static final int compoundAttrs_1 = 1;

  public static final int textAttrs_21 = 21;

  public static final int spinnerAttrs_12 = 12;

  public static final int fabAttrs_0 = 0;

  public static final int menuAttrs_0 = 0;

  public static final int marginAttrs_1 = 1;

  public static final int layoutAttrs_37 = 37;

  public static final int compoundAttrs_2 = 2;

  public static final int textAttrs_22 = 22;

  public static final int spinnerAttrs_13 = 13;

  public static final int menuAttrs_1 = 1;

  public static final int marginAttrs_2 = 2;

  public static final int layoutAttrs_38 = 38;

  public static final int compoundAttrs_3 = 3;

  public static final int textAttrs_23 = 23;

  public static final int spinnerAttrs_14 = 14;

  public static final int cardAttrs_0 = 0;

  public static final int marginAttrs_3 = 3;

  /**
   * Index 39 of layoutAttrs, 2130969019, the last of the consecutive run that starts at index 36.
   */
  public static final int layoutAttrs_39 = 39;

  /**
   * Array fields are final only as references: their elements can still be assigned, and a write
   * would change what every matching index selects for all readers. shortAttrs has two entries,
   * indexed by shortAttrs_0 and shortAttrs_1.
   */
  public static final int[] shortAttrs = {
      2130969176, 2130969177
  };

  /**
   * Nine entries; index 0 is 16843065 and indices 1 through 8 carry constants.
   */
  public static final int[] buttonAttrs = {
      16843065, 2130969020, 2130969053, 2130969263, 2130969445, 2130969447, 2130969635, 2130969638, 2130969640
  };

  /**
   * Eleven entries with indices 0 to 10 all named; its last three values, 2130969327, 2130969329
   * and 2130969330, also form viewAttrs 12 to 14 and ratingAttrs 0 to 2.
   */
  public static final int[] compoundAttrs = {
      2130968657, 2130968923, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130969023, 2130969327, 2130969329, 2130969330
  };

  /**
   * Single entry, reached through singleAttr_0.
   */
  public static final int[] singleAttr = {
      2130969068
  };

  /**
   * Eighteen entries with named indices 0 to 16; positions 12 to 15 repeat the four ratingAttrs
   * values in the same order, and index 17 holds 2130969442.
   */
  public static final int[] viewAttrs = {
      16843039, 16843840, 2130968657, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672, 2130968674, 2130968675, 2130968676, 2130969010, 2130969327, 2130969329, 2130969330, 2130969333, 2130969439, 2130969442
  };

  /**
   * Forty-two entries in ascending order, the second largest array here; indices 0 to 41 are named
   * except 38. Inserting a value anywhere but the end shifts every later position, so each
   * constant above the insertion point would then select a different identifier.
   */
  public static final int[] textAttrs = {
      16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968737, 2130968738, 2130968741, 2130968742, 2130968744, 2130968745, 2130968746, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968759, 2130968760, 2130968761, 2130968763, 2130968778, 2130968779, 2130968780, 2130968781, 2130968782, 2130968783, 2130968784, 2130968937, 2130969021, 2130969033, 2130969038, 2130969417, 2130969439, 2130969442, 2130969449, 2130969577, 2130969586
  };

  public static final int[] listAttrs = {
      2130968736, 2130968755, 2130968756, 2130968757, 2130969436, 2130969456, 2130969458
  };

  public static final int[] dialogAttrs = {
      2130969054, 2130969056, 2130969057
  };

  public static final int[] tabAttrs = {
      2130968774, 2130968777
  };

  public static final int[] toolbarAttrs = {
      2130968775, 2130969225, 2130969437
  };

  /**
   * Twenty entries in ascending order, and spinnerAttrs_0 through spinnerAttrs_19 name every
   * position.
   */
  public static final int[] spinnerAttrs = {
      2130968789, 2130968790, 2130968837, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130968959, 2130969005, 2130969236, 2130969424, 2130969426, 2130969491, 2130969611, 2130969613, 2130969614, 2130969624
  };

  public static final int[] switchAttrs = {
      2130969114, 2130969115
  };

  public static final int[] checkAttrs = {
      2130968666, 2130968667
  };

  /**
   * Seventeen entries; named indices are 0 to 12, 15 and 16.
   */
  public static final int[] themeAttrs = {
      16842766, 2130968657, 2130968658, 2130968680, 2130968923, 2130968937, 2130968965, 2130968966, 2130969021, 2130969031, 2130969235, 2130969375, 2130969417, 2130969439, 2130969442, 2130969449, 2130969655
  };

  public static final int[] searchAttrs = {
      2130968666
  };

  public static final int[] seekAttrs = {
      2130969082, 2130969183
  };

  /**
   * Three entries, all named by progressAttrs_0 to progressAttrs_2.
   */
  public static final int[] progressAttrs = {
      16843017, 16843264, 2130969006
  };

  /**
   * Four entries; constants cover indices 0 to 2, so 2130969333 at index 3 has no named index.
   */
  public static final int[] ratingAttrs = {
      2130969327, 2130969329, 2130969330, 2130969333
  };

  public static final int[] pagerAttrs = {
      2130969051, 2130969055
  };

  public static final int[] gridAttrs = {
      2130968650, 2130968651, 2130968652, 2130968653
  };

  public static final int[] fabAttrs = {
      16843296
  };

  /**
   * Twenty-one entries in ascending order; named indices are 0 to 16, 19 and 20.
   */
  public static final int[] cardAttrs = {
      16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968657, 2130968658, 2130968846, 2130968923, 2130969032, 2130969034, 2130969035, 2130969036, 2130969039, 2130969040, 2130969417, 2130969439, 2130969442, 2130969492, 2130969493
  };

  public static final int[] chipAttrs = {
      2130968735, 2130969436, 2130969458
  };

  /**
   * Ten entries with named indices 1 to 4 and 6 to 9.
   */
  public static final int[] sheetAttrs = {
      16843277, 2130968871, 2130968872, 2130968873, 2130968874, 2130969311, 2130969403, 2130969685, 2130969686, 2130969687
  };

  /**
   * Ten entries, all named by drawerAttrs_0 to drawerAttrs_9; its positions 0 to 3 hold the same
   * four identifiers as cardAttrs positions 1 to 4.
   */
  public static final int[] drawerAttrs = {
      16843191, 16843192, 16843193, 16843194, 2130969066, 2130969075, 2130969076, 2130969083, 2130969084, 2130969088
  };

  public static final int[] badgeAttrs = {
      2130968712, 2130969656
  };

  /**
   * Same contents and order as badgeAttrs.
   */
  public static final int[] bannerAttrs = {
      2130968712, 2130969656
  };

  public static final int[] menuAttrs = {
      2130969439, 2130969442
  };

  public static final int[] navAttrs = {
      16843958, 16844159, 2130969182
  };

  /**
   * Shares its last two entries, 16844159 and 2130969182, with navAttrs at the same positions, so
   * footerAttrs_1 and navAttrs_1 select equal values.
   */
  public static final int[] footerAttrs = {
      16842804, 16844159, 2130969182
  };

  /**
   * Three entries, indexed by headerAttrs_0 to headerAttrs_2.
   */
  public static final int[] headerAttrs = {
      2130969305, 2130969497, 2130969612
  };

  /**
   * Eleven entries with every position 0 to 10 named; index 1 holds 2130968923, which commonAttrs
   * keeps at index 3.
   */
  public static final int[] inputAttrs = {
      2130968657, 2130968923, 2130969065, 2130969070, 2130969071, 2130969074, 2130969086, 2130969087, 2130969088, 2130969105, 2130969258
  };

  public static final int[] iconAttrs = {
      2130969225
  };

  public static final int[] borderAttrs = {
      2130968673
  };

  /**
   * Ten entries, all named by animAttrs_0 to animAttrs_9.
   */
  public static final int[] animAttrs = {
      2130968841, 2130968842, 2130968843, 2130968844, 2130968845, 2130968847, 2130968848, 2130968849, 2130968850, 2130968851
  };

  /**
   * Eight entries, indices 0 to 7 all named; index 6 holds 2130968923 as well.
   */
  public static final int[] colorAttrs = {
      16843039, 2130968613, 2130968633, 2130968654, 2130968657, 2130968658, 2130968923, 2130969231
  };

  /**
   * Sixteen entries in ascending order; only indices 0 to 10, 12 and 14 are named.
   */
  public static final int[] marginAttrs = {
      16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968994, 2130969003, 2130969547, 2130969581
  };

  public static final int[] pathAttrs = {
      2130969579
  };

  /**
   * Sixty-five entries, the largest array here, in ascending order; named indices are 0 to 54 and
   * 57 to 64, so layoutAttrs_64 selects the last entry, 2130969503.
   */
  public static final int[] layoutAttrs = {
      16842766, 16842906, 16843039, 16843071, 16843088, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968852, 2130968853, 2130968854, 2130968855, 2130968856, 2130968857, 2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130968934, 2130968940, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946, 2130968949, 2130969016, 2130969017, 2130969018, 2130969019, 2130969024, 2130969025, 2130969026, 2130969027, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969352, 2130969353, 2130969354, 2130969371, 2130969372, 2130969373, 2130969439, 2130969442, 2130969478, 2130969479, 2130969480, 2130969481, 2130969482, 2130969501, 2130969502, 2130969503
  };

  /**
   * Three entries; signInAttrs_0 to signInAttrs_2 name each of them.
   */
  public static final int[] signInAttrs = {
      16842804, 2130968935, 2130968936
  };
}
