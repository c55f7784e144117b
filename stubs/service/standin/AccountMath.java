/*
 * Money arithmetic on the trading-service stand-in's accounts: spreading an amount over the
 * classes by the target allocation. Part of the stand-in for the app's trading service.
 */
package standin;

class AccountMath {

    /** Adds amount to the holdings, split by the account's target allocation. */
    static void invest(State.Account a, double amount) {
        a.money += round2(amount * a.moneyper);
        a.bond += round2(amount * a.bondper);
        a.stock += round2(amount - round2(amount * a.moneyper) - round2(amount * a.bondper));
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
