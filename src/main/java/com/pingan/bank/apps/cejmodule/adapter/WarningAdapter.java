/*
 * Supplies rows for a bad-debt warning list. Each BadDebt row shows the whole days elapsed since a
 * reference date, the debtor's name, the outstanding amount and a face icon for its risk level.
 * The constructor reads the risk thresholds once through RiskSettingDao and keeps only the first
 * stored row, and bind uses that one setting for every row. A later change to the settings
 * therefore shows only in a newly built adapter. getView inflates or reuses a row, caches its
 * child views in a ViewHolder tag, and hands all field filling to bind.
 */
package com.pingan.bank.apps.cejmodule.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.constant.BadDebtLevel;
import com.pingan.bank.apps.cejmodule.constant.BillRiskCalcuType;
import com.pingan.bank.apps.cejmodule.dao.RiskSettingDao;
import com.pingan.bank.apps.cejmodule.model.BadDebt;
import com.pingan.bank.apps.cejmodule.model.RiskSetting;
import com.pingan.bank.apps.cejmodule.util.BigDecimalUtils;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * 我催人-坏账告警-适配器
 */
public class WarningAdapter extends BaseAdapter
{

    /**
     * Backing list assigned by reference, so changes the caller makes show up after
     * notifyDataSetChanged.
     */
    private List<BadDebt> mLst;

    private Context mContext;

    private LayoutInflater mLayoutInflater;
    
    /**
     * Used only in the constructor, to load the risk thresholds.
     */
    private RiskSettingDao mRiskSettingDao;
    
    // 风险参数设置
    private RiskSetting mRiskSetting;
    
    /**
     * Caches a row's child views, so findViewById runs only when the row is first inflated.
     */
    class ViewHolder
    {
        RelativeLayout nextContainer;

        TextView taskTime;

        TextView userName;

        TextView userMoneyNumber;
        
        ImageView faceIcon;
        
        ImageView newIcon;
    }

    public WarningAdapter(Context context, List<BadDebt> lst)
    {
        mContext = context;
        mLst = lst;
        mLayoutInflater = LayoutInflater.from(mContext);
        mRiskSettingDao = new RiskSettingDao(mContext);
        try 
        {
        	// If the query throws SQLException, the stack trace is printed and mRiskSetting keeps
        	// its default null. It also stays null when the query returns no rows.
        	List<RiskSetting> list = mRiskSettingDao.queryAll();
            if (list != null && !(list.isEmpty()))
            {
            	// 只保存第一条风险参数设置
            	mRiskSetting = list.get(0);
            }
        } 
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        
    }

    public int getCount()
    {
        return mLst.size();
    }

    public Object getItem(int position)
    {
        return mLst.get(position);
    }

    public long getItemId(int position)
    {
        // The id is just the position, so ids do not stay stable when the list changes.
        return position;
    }

    public View getView(int position, View view, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (view == null)
        {
            // Inflated with a null parent, so the root's layout_ attributes are not applied from a
            // parent at this point.
            view = mLayoutInflater.inflate(R.layout.ce_ui_warning_list_item, null);
            holder = new ViewHolder();
            holder.nextContainer = (RelativeLayout)view.findViewById(R.id.rl_next_container);
            holder.taskTime = (TextView)view.findViewById(R.id.tv_task_time);
            holder.userName = (TextView)view.findViewById(R.id.tv_user_name);
            holder.userMoneyNumber = (TextView)view.findViewById(R.id.tv_owe_money_number);
            holder.faceIcon = (ImageView)view.findViewById(R.id.iv_face);
            holder.newIcon = (ImageView)view.findViewById(R.id.iv_new);
            view.setTag(holder);
        }
        else
        {
            // Reused row: the ViewHolder was stored as its tag when the row was first inflated.
            holder = (ViewHolder)view.getTag();
        }
        
        // 设置数据
        bind(position, holder);
        
        return view;
    }
    
    /**
     * 设置数据
     */
    private void bind(int position, ViewHolder holder)
    {
    	StringBuilder builder = null;
    	
    	BadDebt bean = mLst.get(position);
    	// Stays NONE when the reference date is not yet past, when the day count is at or below
    	// the low threshold, or when the calculation type matches neither case. NONE clears the
    	// face icon below.
    	BadDebtLevel badDebtLevel = BadDebtLevel.NONE;
    	
    	// 插值文字
        String specialText = mContext.getResources().getString(R.string.ce_bad_debt_day_offset_text);
        String specialText2 = mContext.getResources().getString(R.string.ce_day_unit);
        // Stays 0 when no day count is computed, so the text then shows 0 days.
        int dayOffsetNumber = 0;
    	
    	// 风险计算的依据
        BillRiskCalcuType billRiskCalcuType = BillRiskCalcuType.factory(mRiskSetting.getCalculateType());
    	
    	// 判断坏账级别
    	switch (billRiskCalcuType)
    	{
    	// 根据配置选项来判断坏账级别
		case FROM_REGISTER_DATE:
			// 从记账日期起算
			long regDate = bean.getReferBill().getRegDate();
			long currentTime = System.currentTimeMillis();
			if (regDate < currentTime)
			{
				// 计算两个日期相距多少天
				long dayDff_Long = (currentTime - regDate) / (1000 * 60 * 60 * 24);
				// The division above truncates to whole days. For example, 3 days 23 hours is
				// 342,000,000 ms, and 342,000,000 / 86,400,000 gives 3. Parsing the long's decimal
				// text gives the same int while the value fits in int range.
				dayOffsetNumber = Integer.parseInt(String.valueOf(dayDff_Long));
				
				// Each threshold is an exclusive lower bound, checked from highest down. With low
				// 30, middle 60 and high 90: 45 or 60 days gives LOW, 61 gives MIDDLE, 91 gives
				// HIGH, and 30 or fewer stays NONE.
				if (dayOffsetNumber > mRiskSetting.getHighRiskDays())
				{
					// 已超过 N 天
					badDebtLevel = BadDebtLevel.HIGH;
				}
				else if (dayOffsetNumber > mRiskSetting.getMiddleRiskDays() && dayOffsetNumber <= mRiskSetting.getHighRiskDays())
				{
					// 已超过 N 天
					badDebtLevel = BadDebtLevel.MIDDLE;
				}
				else if (dayOffsetNumber > mRiskSetting.getLowRiskDays() && dayOffsetNumber <= mRiskSetting.getMiddleRiskDays())
				{
					// 已超过 N 天
					badDebtLevel = BadDebtLevel.LOW;
				}
			}
			break;
		// Same classification, but days are counted from the bill's expected repayment date
		// instead of its registration date.
		case FROM_PREDICT_DATE:
			// 从预执行的日期起算
			long preDate = bean.getReferBill().getForePayback();
			long currentTime2 = System.currentTimeMillis();
			if (preDate < currentTime2)
			{
				// 计算两个日期相距多少天
				long dayDff_Long = (currentTime2 - preDate) / (1000 * 60 * 60 * 24);
				dayOffsetNumber = Integer.parseInt(String.valueOf(dayDff_Long));
				
				if (dayOffsetNumber > mRiskSetting.getHighRiskDays())
				{
					// 已超过 N 天
					badDebtLevel = BadDebtLevel.HIGH;
				}
				else if (dayOffsetNumber > mRiskSetting.getMiddleRiskDays() && dayOffsetNumber <= mRiskSetting.getHighRiskDays())
				{
					// 已超过 N 天
					badDebtLevel = BadDebtLevel.MIDDLE;
				}
				else if (dayOffsetNumber > mRiskSetting.getLowRiskDays() && dayOffsetNumber <= mRiskSetting.getMiddleRiskDays())
				{
					// 已超过 N 天
					badDebtLevel = BadDebtLevel.LOW;
				}
			}
			break;
		// Any other calculation type counts no days and leaves the level at NONE.
		default:
			break;
		}
    	
    	// Builds prefix text, then the day number, then the unit text, so that each part can be
    	// colored separately.
    	builder = new StringBuilder();
        builder.append(specialText);
        builder.append(dayOffsetNumber);
        builder.append(specialText2);

        SpannableString datePointSp = new SpannableString(builder.toString());

		// 这是一个特殊文本需要静静索引[X]所在的位置区间
        int startIndex_day = builder.indexOf(specialText);
        int endIndex_day = startIndex_day + specialText.length();
        
        // The orange range is found by indexOf on the number's digits in the built text.
        int startIndex_number = builder.indexOf(String.valueOf(dayOffsetNumber));
        int endIndex_day_number = startIndex_number + String.valueOf(dayOffsetNumber).length();
        
        int startIndex_special = builder.indexOf(specialText2);
        int endIndex_special = startIndex_special + specialText2.length();
        
        // 更改字符串区间颜色
        datePointSp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.ce_grey_66)), startIndex_day, 
            endIndex_day, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 时间区间的颜色
        datePointSp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.ce_orange)), startIndex_number, 
        		endIndex_day_number , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        // The unit text is grey, like the prefix, so only the number stands out.
        datePointSp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.ce_grey_66)), startIndex_special, 
        		endIndex_special , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
    	// 天数
        holder.taskTime.setText(datePointSp);
        
    	// 用户名
    	holder.userName.setText(bean.getReferUser().getUsername());
    	
    	// 欠款金额
    	String symbolFlag = mContext.getResources().getString(R.string.ce_rmb_symbol);
    	String specialFlag3 = mContext.getResources().getString(R.string.ce_money_unit);
    	Double remaimMoney = Double.valueOf(0);
    	// Outstanding amount is amount minus paid minus broken amount, done through
    	// BigDecimalUtils.sub. For example, 1000 − 300 − 200 gives 500.
    	remaimMoney = BigDecimalUtils.sub(bean.getReferBill().getAmount(), bean.getReferBill().getPaidAmount());
        remaimMoney = (BigDecimalUtils.sub(remaimMoney, bean.getReferBill().getBrokenAmount()));
    	// 加入货币符号及单位
		builder = new StringBuilder();
        builder.append(symbolFlag);
        builder.append(StringUtils.formatMoney(remaimMoney));
        builder.append(specialFlag3);

        // 未还款的具体金额
        // 需要获得[特殊]的索引区间
        int startIndexFlag3 = builder.indexOf(specialFlag3);
        int endIndexFlag3 = builder.length();

        SpannableString sp = new SpannableString(builder.toString());
        // 数字部分的颜色
        sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.orange)), 0,
        		startIndexFlag3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.ce_grey_66)), startIndexFlag3, 
        		endIndexFlag3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        // 根据坏账级别展示图像
        switch (badDebtLevel)
        {
		// Each bad-debt level selects its own face drawable. The default case sets null so a
		// recycled row does not keep a face from an earlier item.
		case LOW:
			holder.faceIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ce_pa_risk_facelow));
			break;
		case MIDDLE:
			holder.faceIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ce_pa_risk_facenormal));
			break;
		case HIGH:
			holder.faceIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ce_pa_risk_facehigh));
			break;
		default:
			holder.faceIcon.setImageDrawable(null);
			break;
		}
        // The amount text is set here, after the icon, with the spans built above.
        holder.userMoneyNumber.setText(sp);
        
        // 更新与否的标记，未更新的显示new标记，已经更新的时候隐藏new标记
        if (!(bean.isExecute())) 
        {
        	// 未更新，标记未new
        	holder.newIcon.setVisibility(View.VISIBLE);
		}
        else
        {
        	// 已经更新，标记为隐藏
        	holder.newIcon.setVisibility(View.INVISIBLE);
        }
        
    }

}
