/*
 * Loan calculator screen for equal-installment loans, where every month's payment is the same. The
 * user enters the loan amount, the term in months and the annual rate in percent; Clear resets all
 * inputs and results. Calculate first runs checkData, which parses the three inputs into the
 * shared fields, then onClick parses them again and passes them to caculatDengerBenxi. The Result
 * holder carries the monthly payment, total repayment and total interest back to the four result
 * views.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

/**
 * <p/>
 * 贷款计算器
 *
 */
public class PADaikuanJsuanqiActivity extends PABaseActivity implements View.OnClickListener{

    /**
     * 贷款总额
     */
    private EditText mDaikuanZonge;

    /**
     * 贷款期限
     */
    private EditText mDaikuanQIxian;
    /**
     * 贷款年利率
     */
    private EditText mNianLv;

    /**
     * 总利息
     */
    private TextView mLixiZongji;

    /**
     * 还款总计
     */
    private TextView mBenxiZongji;
    /**
     * 每月还息
     */
    private TextView mMeiyueHuanxi;
    /**
     * 每月还本
     */
    private TextView mMeiyueHuanben;

    /**
     * 清空
     */
    private TextView mClear;
    /**
     * 计算
     */
    private TextView mCaculator;


    /**
     * 贷款总额
     */
    double totalDaikuan;
    /**
     * 贷款月数
     */
    long month;
    /**
     * 年利率
     */
    double rateOfYear;



    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);
        invisbleRightTitle();
        setCustomTitle("贷款计算器");
        // The layout must be set before initViews, because findViewById only finds views in the
        // current content view.
        setCustomContentView(R.layout.ce_ui_daikuan_jisuanqi);
        initViews();
    }



    /**
     * Looks up the inputs and the results, and registers this activity as the click listener for
     * both buttons, which onClick then tells apart by view id.
     */
    private void initViews(){
        mDaikuanZonge = (EditText)findViewById(R.id.daikuan_zonge);
        mDaikuanQIxian = (EditText)findViewById(R.id.daikuan_qixian);
        mNianLv = (EditText)findViewById(R.id.daikuan_lv);

        mLixiZongji = (TextView) findViewById(R.id.daikuan_lixi_zongji);
        mBenxiZongji = (TextView) findViewById(R.id.daikuan_benxi_zongji);
        mMeiyueHuanxi = (TextView) findViewById(R.id.daikuan_meiyue_huanxi);
        mMeiyueHuanben = (TextView) findViewById(R.id.daikuan_meiyue_huanben);


        mClear = (TextView)findViewById(R.id.touzi_qingkong);
        mClear.setOnClickListener(this);
        mCaculator = (TextView) findViewById(R.id.touzi_caculator);
        mCaculator.setOnClickListener(this);
    }


    /**
     * Checks run in a fixed order: empty fields, then number parsing, then zero values. The first
     * failure shows a single OK dialog and returns false, so the user sees one problem at a time.
     */
    private boolean checkData(){

        boolean result = true;

        if(StringUtils.isEmpty(mDaikuanZonge.getText())){
            result = false;
            String msg = "贷款总额不得为空";
            Utils.showDialog(this,null,msg,getResources().getString(R.string.ce_ok_btn),null,null);
            return result;
        }

        if(StringUtils.isEmpty(mDaikuanQIxian.getText())){
            result = false;
            String msg = "贷款期限不得为空";
            Utils.showDialog(this,null,msg,getResources().getString(R.string.ce_ok_btn),null,null);
            return result;
        }


        if(StringUtils.isEmpty(mNianLv.getText())){
            result = false;
            String msg = "年利率不得为空";
            Utils.showDialog(this,null,msg,getResources().getString(R.string.ce_ok_btn),null,null);
            return result;
        }

        try {
        totalDaikuan = Double.parseDouble(mDaikuanZonge.getText().toString()) ;


        // The term must be a whole number of months, so input such as "12.5" throws here and leads
        // to the invalid-number dialog.
        month = Long.parseLong(mDaikuanQIxian.getText().toString());

        rateOfYear = Double.parseDouble(mNianLv.getText().toString());
        } catch (NumberFormatException e) {
            result = false;
            String msg = "请输入有效的数字";
            Utils.showDialog(this,null,msg,getResources().getString(R.string.ce_ok_btn),null,null);
            return result;
        }

        if(totalDaikuan==0){
            result = false;
            String msg = "贷款总额不得为0";
            Utils.showDialog(this,null,msg,getResources().getString(R.string.ce_ok_btn),null,null);
            return result;
        }

        if(month==0){
            result = false;
            String msg = "贷款期限不得为0";
            Utils.showDialog(this,null,msg,getResources().getString(R.string.ce_ok_btn),null,null);
            return result;
        }

        // A zero rate must be rejected here: it would make the monthly rate 0, and the annuity
        // formula would then compute 0/0, which gives NaN.
        if(rateOfYear==0){
            result = false;
            String msg = "年利率不得为0";
            Utils.showDialog(this,null,msg,getResources().getString(R.string.ce_ok_btn),null,null);
            return result;
        }

        return result;

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.touzi_qingkong:
                mDaikuanZonge.setText("");
                mDaikuanQIxian.setText("");
                mNianLv.setText("");
                // Results go back to a zero amount rather than empty text, matching the "¥ "
                // prefix used after a calculation.
                mLixiZongji.setText("¥ 0.00");
                mBenxiZongji.setText("¥ 0.00");
                mMeiyueHuanxi.setText("¥ 0.00");
                mMeiyueHuanben.setText("¥ 0.00");
                break;
            case R.id.touzi_caculator:

                // Computation only happens once checkData has shown that all three inputs are
                // present, parse and are non-zero.
                if(!checkData()){
                    return;
                }

                totalDaikuan = Double.parseDouble(mDaikuanZonge.getText().toString()) ;

                month = Long.parseLong(mDaikuanQIxian.getText().toString());

                rateOfYear = Double.parseDouble(mNianLv.getText().toString());

                Result result = caculatDengerBenxi(totalDaikuan,month,rateOfYear);

                String ZL = "¥ "+StringUtils.formatMoney(result.totalPayment);
                String LXZJ = "¥ "+StringUtils.formatMoney(result.totalInterest);
                String MYHX = "¥ "+StringUtils.formatMoney(result.monthlyPayment);

                // Total interest, total repayment and monthly payment fill their own views in that
                // order. The monthly-principal view keeps its previous text.
                mLixiZongji.setText(LXZJ);
                mBenxiZongji.setText(ZL);
                mMeiyueHuanxi.setText(MYHX);
                break;
        }
    }



    // 等额本息计算:每月还款额、还款总额与利息总额
    private Result caculatDengerBenxi(double totalCredit, long month, double rateOfYear) {

        Result result = new Result();

        // The rate is entered in percent, so it is divided by 100 and then by 12; for example, 6
        // gives 0.005 per month.
        double monthRate = rateOfYear / 100 / 12;
        // Standard annuity payment P·r·(1+r)^n / ((1+r)^n − 1). For example, 120000 over 12 months
        // at 6% gives r = 0.005, (1.005)^12 ≈ 1.06168, and a payment of about 10327.97.
        double monthMoney = totalCredit * monthRate * Math.pow(1 + monthRate, month) / (Math.pow(1 + monthRate, month) - 1);

        double totalPayment = monthMoney * month;
        // Continuing the example, 12 × 10327.97 ≈ 123935.6 is repaid in total, so interest is
        // about 3935.6.
        double totalInterest = totalPayment - totalCredit;



        result.monthlyPayment = monthMoney;

        result.totalInterest = totalInterest;
        result.totalPayment = totalPayment;

        return result;

    }

    /**
     * Plain value holder filled by caculatDengerBenxi. All three amounts are unrounded doubles,
     * and StringUtils.formatMoney formats them for display.
     */
    class Result{
        /**
         * 月供
         */
        double monthlyPayment;
        /**
         * 总利息
         */
        double totalInterest;
        /**
         * 总还款
         */
        double totalPayment;
    }

}
