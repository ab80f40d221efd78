package com.fentanor.colorwidgets;

/**
 * String resource ids used with setText(int) and getString. Some of them also act as tab keys that
 * SettingAnalogClockActivity compares with ==. Those keys must therefore stay distinct from each
 * other, or two tabs would take the same branch.
 */
public final class StringIds {
    public static int stringIdCapA = 2131951776;
    public static int stringIdCapB = 2131951780;
    public static int stringIdCapC = 2131951783;
    public static int stringIdCapD = 2131951784;
    public static int stringIdCapE = 2131951785;
    public static int stringIdCapF = 2131951786;
    public static int stringIdCapG = 2131951789;
    public static int stringIdCapH = 2131951791;
    public static int stringIdCapI = 2131951797;
    public static int stringIdCapJ = 2131951799;
    public static int stringIdCapK = 2131951803;
    public static int stringIdCapL = 2131951805;
    public static int stringIdCapM = 2131951808;
    public static int stringIdCapN = 2131951810;
    public static int stringIdCapO = 2131951813;
    public static int stringIdCapP = 2131951827;
    public static int stringIdCapQ = 2131951833;
    public static int stringIdCapR = 2131951835;
    public static int stringIdCapS = 2131951836;
    public static int stringIdCapT = 2131951838;
    public static int stringIdCapU = 2131951839;
    public static int stringIdCapV = 2131951841;
    public static int stringIdCapW = 2131951842;
    public static int stringIdCapX = 2131951843;
    public static int stringIdCapY = 2131951844;
    public static int stringIdCapZ = 2131951845;
    /**
     * This is the title text on the analog clock add screen.
     */
    public static int stringIdA = 2131951663;
    public static int stringIdB = 2131951669;
    public static int stringIdC = 2131951670;
    public static int stringIdD = 2131951688;
    public static int stringIdE = 2131951690;
    public static int stringIdF = 2131951691;
    public static int stringIdG = 2131951693;
    public static int stringIdH = 2131951695;
    public static int stringIdI = 2131951700;
    public static int stringIdJ = 2131951701;
    public static int stringIdK = 2131951708;
    public static int stringIdL = 2131951709;
    public static int stringIdM = 2131951717;
    public static int stringIdN = 2131951720;
    public static int stringIdO = 2131951721;
    public static int stringIdP = 2131951725;
    public static int stringIdQ = 2131951727;
    public static int stringIdR = 2131951729;
    /**
     * This id is both a settings tab and a key. A background result picked under this key sets
     * only the text color, taken from cS.
     */
    public static int textColorKey = 2131951735;
    public static int stringIdT = 2131951736;
    public static int stringIdU = 2131951759;
    public static int stringIdV = 2131951760;
    public static int stringIdW = 2131951762;
    public static int stringIdX = 2131951765;
    public static int stringIdY = 2131951767;
    public static int stringIdZ = 2131951768;

    public static int stringIdCapA0 = 2131951898;
    public static int stringIdCapA1 = 2131952287;
    public static int stringIdCapB0 = 2131951900;
    public static int stringIdCapB1 = 2131952288;
    public static int stringIdCapC0 = 2131951901;
    public static int stringIdCapC1 = 2131952312;
    public static int stringIdCapD0 = 2131951903;
    public static int stringIdCapD1 = 2131952314;
    public static int stringIdCapE0 = 2131951904;
    public static int stringIdCapE1 = 2131952316;
    public static int stringIdCapF0 = 2131951906;
    public static int stringIdCapF1 = 2131952317;
    public static int stringIdCapG0 = 2131951918;
    public static int stringIdCapG1 = 2131952318;
    public static int stringIdCapH0 = 2131951921;
    public static int stringIdCapH1 = 2131952330;
    public static int stringIdCapI0 = 2131951943;
    public static int stringIdCapI1 = 2131952331;
    public static int stringIdCapJ0 = 2131951945;
    public static int stringIdCapJ1 = 2131952332;
    public static int stringIdCapK0 = 2131951968;
    public static int stringIdCapK1 = 2131952335;
    public static int stringIdCapL0 = 2131951969;
    public static int stringIdCapL1 = 2131952336;
    public static int stringIdCapM0 = 2131952014;
    public static int stringIdCapM1 = 2131952339;
    public static int stringIdCapN0 = 2131952015;
    public static int stringIdCapN1 = 2131952340;
    public static int stringIdCapO0 = 2131952016;
    public static int stringIdCapO1 = 2131952341;
    public static int stringIdCapP0 = 2131952017;
    public static int stringIdCapP1 = 2131952342;
    public static int stringIdCapQ0 = 2131952019;
    public static int stringIdCapQ1 = 2131952343;
    public static int stringIdCapR0 = 2131952020;
    public static int stringIdCapR1 = 2131952352;
    public static int stringIdCapS0 = 2131952021;
    public static int stringIdCapS1 = 2131952359;
    public static int stringIdCapT0 = 2131952056;
    public static int stringIdCapT1 = 2131952360;
    public static int stringIdCapU0 = 2131952125;
    public static int stringIdCapU1 = 2131952361;
    public static int stringIdCapV0 = 2131952126;
    public static int stringIdCapV1 = 2131952362;
    public static int stringIdCapW0 = 2131952129;
    public static int stringIdCapW1 = 2131952363;
    public static int stringIdCapX0 = 2131952130;
    public static int stringIdCapX1 = 2131952364;
    public static int stringIdCapY0 = 2131952132;
    public static int stringIdCapY1 = 2131952365;
    public static int stringIdCapZ0 = 2131952134;
    public static int stringIdCapZ1 = 2131952370;
    public static int stringIdA0 = 2131951846;
    public static int stringIdA1 = 2131952139;
    public static int stringIdA2 = 2131952372;
    public static int stringIdB0 = 2131951847;
    public static int stringIdB1 = 2131952140;
    public static int stringIdC0 = 2131951848;
    public static int stringIdC1 = 2131952141;
    public static int stringIdD0 = 2131951849;
    public static int stringIdD1 = 2131952145;
    public static int stringIdE0 = 2131951850;
    public static int stringIdE1 = 2131952147;
    public static int stringIdF0 = 2131951851;
    public static int stringIdF1 = 2131952148;
    public static int stringIdG0 = 2131951852;
    public static int stringIdG1 = 2131952150;
    public static int stringIdH0 = 2131951853;
    public static int stringIdH1 = 2131952159;
    public static int stringIdI0 = 2131951854;
    public static int stringIdI1 = 2131952160;
    public static int stringIdJ0 = 2131951855;
    /**
     * getString of this id is the map key passed to putColor. AnalogClockActivity writes the
     * default white under this key, and the settings screen overwrites the same entry. Changing
     * the string's text changes the stored key, so colors saved under the old text are no longer
     * found under it.
     */
    public static int clockColorKey = 2131952163;
    public static int stringIdK0 = 2131951856;
    public static int stringIdK1 = 2131952165;
    public static int stringIdL0 = 2131951857;
    public static int stringIdL1 = 2131952166;
    public static int stringIdM0 = 2131951858;
    public static int stringIdM1 = 2131952167;
    public static int stringIdN0 = 2131951861;
    public static int stringIdN1 = 2131952174;
    public static int stringIdO0 = 2131951863;
    public static int stringIdO1 = 2131952175;
    public static int stringIdP0 = 2131951864;
    public static int stringIdP1 = 2131952176;
    public static int stringIdQ0 = 2131951875;
    public static int stringIdQ1 = 2131952228;
    public static int stringIdR0 = 2131951876;
    public static int stringIdR1 = 2131952240;
    public static int stringIdS0 = 2131951877;
    public static int stringIdS1 = 2131952241;
    public static int stringIdT0 = 2131951878;
    public static int stringIdT1 = 2131952261;
    public static int stringIdU0 = 2131951879;
    public static int stringIdU1 = 2131952262;
    public static int stringIdV0 = 2131951880;
    public static int stringIdV1 = 2131952263;
    public static int stringIdW0 = 2131951881;
    public static int stringIdW1 = 2131952275;
    public static int stringIdX0 = 2131951883;
    public static int stringIdX1 = 2131952276;
    public static int stringIdY0 = 2131951885;
    public static int stringIdY1 = 2131952278;
    public static int stringIdZ0 = 2131951889;
    /**
     * Tapping the tab with this id swaps the settings list to the clock style grid.
     */
    public static int clockStyleTabTitle = 2131952281;


}
