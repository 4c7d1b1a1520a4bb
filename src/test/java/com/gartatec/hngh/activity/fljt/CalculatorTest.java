/*
 * Checks the labour-law calculators: the seven-entry menu, the income-tax calculator with its rule
 * switch and form checks, the insurance and housing-fund calculator that updates as the wage is
 * typed, and the overtime calculator. Tax results are read through tax, which taps 计算, takes the
 * text containing 元 or 社保 from the dialog it opens and dismisses it, so that each call sees a new
 * dialog. The other calculators are read straight from their text views by text. The backend is
 * reset before each test.
 */
package com.gartatec.hngh.activity.fljt;

import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.spaceClicks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import com.gartatec.hngh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The labour-law calculators: the menu and the three calculators, computed on the device from the figures typed in. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    @Before
    public void setUp() {
        backend().reset();
    }

    /** The menu (opened by the service hall's "劳动法计算器") lists seven calculators; three open, the rest are announced. */
    @Test
    public void menuOpensTheThreeCalculators() {
        LdfjsqActivity menu = Robolectric.buildActivity(LdfjsqActivity.class).setup().get();
        GridView grid = menu.findViewById(R.id.ldfjsq_gv);
        assertEquals(7, grid.getAdapter().getCount());
        Class<?>[] opens = {GrsdsActivity.class, WxyjActivity.class, JbgzActivity.class};
        for (int i = 0; i < 3; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            cell.performClick();
            // Only the first three cells open a calculator, in the order of opens; the fifth only
            // toasts.
            assertEquals(opens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        grid.getAdapter().getView(4, null, grid).performClick();
        assertEquals("正在建设中...", ShadowToast.getTextOfLatestToast());
    }

    /** Income tax: the brackets and deductions of both rule sets (the switch), the threshold and the form's checks. */
    @Test
    public void incomeTaxBracketsDeductionsAndChecks() {
        GrsdsActivity tax = Robolectric.buildActivity(GrsdsActivity.class).setup().get();
        // new rules: 5000 threshold, brackets 3000/12000/25000/35000/55000/80000
        assertEquals("应纳税额：60.00 元\n实际收入：6940.00 元", tax(tax, "7000", "0"));
        // 16000 − 1000 − 5000 = 10000 is taxed at 10% less 210, which gives 790; the line before
        // works the same way: 7000 − 5000 = 2000 at 3% is 60.
        assertEquals("应纳税额：790.00 元\n实际收入：14210.00 元", tax(tax, "16000", "1000"));
        assertEquals("应纳税额：2590.00 元\n实际收入：22410.00 元", tax(tax, "25000", "0"));
        assertEquals("应纳税额：4840.00 元\n实际收入：30160.00 元", tax(tax, "35000", "0"));
        assertEquals("应纳税额：7590.00 元\n实际收入：37410.00 元", tax(tax, "45000", "0"));
        // 105000 − 5000 = 100000 falls in the top bracket: 45% less 15160 gives 29840.
        assertEquals("应纳税额：29840.00 元\n实际收入：75160.00 元", tax(tax, "105000", "0"));
        // When salary minus social insurance stays under the threshold, the tax is 0 and the
        // income is the difference, here 4500 − 500 = 4000; zero amounts are shown as "0", not
        // "0.00".
        assertEquals("应纳税额：0 元\n实际收入：4000.00 元", tax(tax, "4500", "500"));
        assertEquals("应纳税额：0 元\n实际收入：0 元", tax(tax, "3000", "3000"));
        // old rules: 3500 threshold, brackets 1500/4500/9000/...
        ((Switch) tax.findViewById(R.id.use_new_rules_switch)).setChecked(false);
        // Under the old rules 5000 − 3500 = 1500 is taxed at 3%, which gives 45; 10000 − 3500 =
        // 6500 at 20% less 555 gives 745.
        assertEquals("应纳税额：45.00 元\n实际收入：4955.00 元", tax(tax, "5000", "0"));
        assertEquals("应纳税额：245.00 元\n实际收入：6755.00 元", tax(tax, "7000", "0"));
        assertEquals("应纳税额：745.00 元\n实际收入：9255.00 元", tax(tax, "10000", "0"));
        assertEquals("应纳税额：11195.00 元\n实际收入：38805.00 元", tax(tax, "50000", "0"));

        ((EditText) tax.findViewById(R.id.money_et)).setText("");
        ((EditText) tax.findViewById(R.id.other_money_et)).setText("100");
        spaceClicks();
        tax.findViewById(R.id.calculate_gs_tv).performClick();
        // An empty salary is refused before the social-insurance field is checked.
        assertEquals("请输入税前月工资", ShadowToast.getTextOfLatestToast());
        ((EditText) tax.findViewById(R.id.money_et)).setText("5000");
        ((EditText) tax.findViewById(R.id.other_money_et)).setText("");
        spaceClicks();
        tax.findViewById(R.id.calculate_gs_tv).performClick();
        assertEquals("请输入个人缴纳社保费用", ShadowToast.getTextOfLatestToast());
        // Social insurance above the salary is reported in the dialog, and tax finds it because
        // the text contains 社保.
        assertEquals("社保费用不能大于税前月工资", tax(tax, "5000", "6000"));
    }

    /** Insurance and fund as the wage is typed: the base limits (social 3022–15108, fund 1620–15108), the rates, and rates only up to 100. */
    @Test
    public void insuranceBaseLimitsAndRates() {
        WxyjActivity wxyj = Robolectric.buildActivity(WxyjActivity.class).setup().get();
        EditText money = wxyj.findViewById(R.id.money_et);
        money.setText("1000");
        // A wage of 1000 is raised to the social base minimum of 3022, so the pension is 8% of
        // 3022 = 241.76 rather than 80.
        assertEquals("8% / 241.76", text(wxyj, R.id.pension_tv));
        assertEquals("2% / 60.44", text(wxyj, R.id.medical_insurance_tv));
        assertEquals("0.5% / 15.11", text(wxyj, R.id.unemployment_insurance_tv));
        // The housing fund has its own minimum base: 7% of 1620 = 113.4.
        assertEquals("7% / 113.4", text(wxyj, R.id.housing_fund_tv));
        assertEquals("20% / 604.4", text(wxyj, R.id.pension_unit_tv));
        assertEquals("1% / 30.22", text(wxyj, R.id.maternity_insurance_unit_tv));
        money.setText("2000");
        assertEquals("7% / 140.0", text(wxyj, R.id.housing_fund_tv));
        // The total is 10.5% of the raised social base plus the fund on the real wage: 317.31 +
        // 140 = 457.31 at 17.5%.
        assertEquals("17.5% / 457.31", text(wxyj, R.id.total_tv));
        money.setText("10000");
        assertEquals("8% / 800.0", text(wxyj, R.id.pension_tv));
        assertEquals("7% / 700.0", text(wxyj, R.id.housing_fund_tv));
        assertEquals("17.5% / 1750.0", text(wxyj, R.id.total_tv));
        assertEquals("38.5% / 3850.0", text(wxyj, R.id.total_unit_tv));
        money.setText("20000");
        // A wage of 20000 is capped at 15108: 8% of 15108 = 1208.64 and the employer's 38.5% =
        // 5816.58.
        assertEquals("8% / 1208.64", text(wxyj, R.id.pension_tv));
        assertEquals("9.5% / 1435.26", text(wxyj, R.id.medical_insurance_unit_tv));
        assertEquals("0.5% / 75.54", text(wxyj, R.id.injury_insurance_unit_tv));
        assertEquals("7% / 1057.56", text(wxyj, R.id.housing_fund_unit_tv));
        assertEquals("17.5% / 2643.9", text(wxyj, R.id.total_tv));
        assertEquals("38.5% / 5816.58", text(wxyj, R.id.total_unit_tv));
        money.setText("80");
        assertEquals("8% / *", text(wxyj, R.id.pension_tv));
        assertEquals("38.5% / *", text(wxyj, R.id.total_unit_tv));
    }

    /** Overtime pay: the multipliers 1.5, 2 and 3, re-priced when the wage changes, and the hours locked without a wage. */
    @Test
    public void overtimeMultipliersAndWageChanges() {
        JbgzActivity jbgz = Robolectric.buildActivity(JbgzActivity.class).setup().get();
        EditText wage = jbgz.findViewById(R.id.money_et);
        EditText workday = jbgz.findViewById(R.id.work_day_time_et);
        wage.setText("8700");
        // The hourly wage fits 8700 / 174 = 50, and the three rates are 1.5, 2 and 3 times that.
        assertEquals("50.00", text(jbgz, R.id.hour_money_et));
        assertEquals("75.00", text(jbgz, R.id.work_day_hour_money_tv));
        assertEquals("100.00", text(jbgz, R.id.weeked_hour_money_tv));
        assertEquals("150.00", text(jbgz, R.id.holiday_hour_money_tv));
        workday.setText("4");
        ((EditText) jbgz.findViewById(R.id.weeked_time_et)).setText("8");
        ((EditText) jbgz.findViewById(R.id.holiday_time_et)).setText("8");
        // Hours times the rates: 4 × 75 = 300, 8 × 100 = 800, 8 × 150 = 1200, in all 20 hours and
        // 2300.
        assertEquals("300.00", text(jbgz, R.id.work_day_money_tv));
        assertEquals("800.00", text(jbgz, R.id.weeked_money_tv));
        assertEquals("1200.00", text(jbgz, R.id.holiday_money_tv));
        assertEquals("20", text(jbgz, R.id.total_time_tv));
        assertEquals("2300.00", text(jbgz, R.id.total_money_tv));
        wage.setText("17400");
        // Doubling the wage re-prices the hours already typed: 4 × 150 = 600 and the total doubles
        // to 4600.
        assertEquals("600.00", text(jbgz, R.id.work_day_money_tv));
        assertEquals("4600.00", text(jbgz, R.id.total_money_tv));
        wage.setText("");
        // With no wage the hour fields are disabled and every amount falls back to 0.00.
        assertTrue(!workday.isEnabled());
        assertEquals("0.00", text(jbgz, R.id.hour_money_et));
        assertEquals("0.00", text(jbgz, R.id.total_money_tv));
    }

    /** A lone decimal point (the decimal keyboard allows it) is no number: the calculators leave it without crashing. */
    @Test
    public void aLoneDecimalPointIsNoNumber() {
        WxyjActivity wxyj = Robolectric.buildActivity(WxyjActivity.class).setup().get();
        ((EditText) wxyj.findViewById(R.id.money_et)).setText(".");
        JbgzActivity jbgz = Robolectric.buildActivity(JbgzActivity.class).setup().get();
        EditText wage = jbgz.findViewById(R.id.money_et);
        // Typing "5." and then deleting the 5 leaves a lone "." the way editing can, rather than
        // setting it in one step.
        wage.setText("5.");
        wage.getText().delete(0, 1);
        assertEquals("0.00", text(jbgz, R.id.hour_money_et));
        GrsdsActivity tax = Robolectric.buildActivity(GrsdsActivity.class).setup().get();
        EditText salary = tax.findViewById(R.id.money_et);
        salary.setText("5.");
        salary.getText().delete(0, 1);
        ((EditText) tax.findViewById(R.id.other_money_et)).setText("100");
        spaceClicks();
        tax.findViewById(R.id.calculate_gs_tv).performClick();
        // The tax form rejects the lone point with a toast instead of computing.
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types the figures, taps 计算 and returns the text of the dialog it opens (and closes it). */
    private static String tax(GrsdsActivity tax, String salary, String social) {
        ((EditText) tax.findViewById(R.id.money_et)).setText(salary);
        ((EditText) tax.findViewById(R.id.other_money_et)).setText(social);
        spaceClicks();
        // The latest dialog is recorded first so that a tap which opens nothing fails the check
        // instead of re-reading the old dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        tax.findViewById(R.id.calculate_gs_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a dialog opens", dialog != null && dialog != before && dialog.isShowing());
        String content = null;
        for (String t : texts(dialog.getWindow().getDecorView())) {
            // The last text containing 元 or 社保 wins, which covers both the result and the error
            // message.
            if (t.contains("元") || t.contains("社保")) content = t;
        }
        dialog.dismiss();
        return content;
    }

    private static java.util.List<String> texts(View view) {
        // Collects the texts depth-first, a view's own text before those of its children.
        java.util.List<String> out = new java.util.ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
