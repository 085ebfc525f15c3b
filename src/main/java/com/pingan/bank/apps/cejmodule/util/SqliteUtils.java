/*
 * Keeps per-phone-book ledger state in the local database up to date. It recomputes how cash flows
 * settle bills, scores a phone book's recommended grade, and removes records across the related
 * tables. doWriteOff reads one direction's bills and flagged cash flows, rebuilds the write-off
 * rows, rewrites each bill's paid and left amounts and stores that direction's totals in the
 * BillSummary row. updatePhoneBookGrage reads bills, the bill summary, reminder reports and a
 * write-off sum, maps each figure to a 0–5 band through the get* helpers and combines the bands
 * into a weighted grade. deleteBill and deleteCashFlow remove a record and then call doWriteOff
 * again so the summary matches what remains.
 */
package com.pingan.bank.apps.cejmodule.util;

import android.content.Context;

import com.pingan.bank.apps.cejmodule.busi.writeoffs.WriteOffsAlgorithm;
import com.pingan.bank.apps.cejmodule.constant.BillType;
import com.pingan.bank.apps.cejmodule.dao.BadDebtDao;
import com.pingan.bank.apps.cejmodule.dao.BillDao;
import com.pingan.bank.apps.cejmodule.dao.BillSummaryDao;
import com.pingan.bank.apps.cejmodule.dao.CashFlowDao;
import com.pingan.bank.apps.cejmodule.dao.PhoneBookDao;
import com.pingan.bank.apps.cejmodule.dao.PhoneBookGrageDao;
import com.pingan.bank.apps.cejmodule.dao.ReminderDao;
import com.pingan.bank.apps.cejmodule.dao.ReminderReportDao;
import com.pingan.bank.apps.cejmodule.dao.ReminderWhiteListDao;
import com.pingan.bank.apps.cejmodule.dao.WriteOffDao;
import com.pingan.bank.apps.cejmodule.database.FilterCondition;
import com.pingan.bank.apps.cejmodule.model.Bill;
import com.pingan.bank.apps.cejmodule.model.BillSummary;
import com.pingan.bank.apps.cejmodule.model.CashFlow;
import com.pingan.bank.apps.cejmodule.model.PhoneBook;
import com.pingan.bank.apps.cejmodule.model.PhoneBookGrage;
import com.pingan.bank.apps.cejmodule.model.ReminderReport;
import com.pingan.bank.apps.cejmodule.model.WriteOff;
import com.pingan.bank.apps.cejmodule.vo.UserBillSummary;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A stateless holder of static helpers with no fields, so every database method builds fresh DAO
 * objects from the Context it is given and nothing is cached between calls.
 */
public class SqliteUtils {
    /**
     * 执行核销
     *
     * @param context
     * @param user     账簿
     * @param billType WhoOweMe 对应欠款和还款； MeOweWho 对应借款和还款
     */
    public static void doWriteOff(Context context, PhoneBook user, BillType billType) throws SQLException {
        // Every query and delete in this method is keyed on user.getPhoneBookId(). billType
        // supplies both the bill_type value and the cash flow type value, so one call only
        // recomputes one direction of the ledger.
        BillDao mBillDao = new BillDao(context);
        CashFlowDao mCashFlowDao = new CashFlowDao(context);
        BillSummaryDao mBillSummaryDao = new BillSummaryDao(context);
        WriteOffDao mWriteOffDao = new WriteOffDao(context);

        // 获取 欠款Bill列表，有返还CashFlow列表
        FilterCondition queryCon = new FilterCondition();
        // Bills come back ordered by reg_date, and the paid/left loop further down depends on that
        // order: bills before the last written-off one count as settled, and bills after it count
        // as unpaid.
        queryCon.addCondition(FilterCondition.WhereCondition.newEqIntance("phone_book_id", user.getPhoneBookId()))
                .addCondition(FilterCondition.WhereCondition.newEqIntance("bill_type", billType.getValue()))
                .addSort(FilterCondition.SortCondition.getInstance("reg_date"));

        // The result may be null or empty; each branch below checks both before using the list.
        List<Bill> bills = mBillDao.query(queryCon);

        queryCon = new FilterCondition();
        // Only cash flows with write_off_flag 1 take part; flows of the same type without that
        // flag are neither matched against bills nor added to the back-amount totals.
        queryCon.addCondition(FilterCondition.WhereCondition.newEqIntance("phone_book_id", user.getPhoneBookId()))
                .addCondition(FilterCondition.WhereCondition.newEqIntance("type", billType.getValue()))
                .addCondition(FilterCondition.WhereCondition.newEqIntance("write_off_flag", 1))
                .addSort(FilterCondition.SortCondition.getInstance("reg_date"));
        List<CashFlow> cashFlows = mCashFlowDao.query(queryCon);

        // 获取 欠款 还款 相关统计数据
        BillSummary billSummary = null;

        // When the summary table does not exist yet, the lookup is skipped and a fresh BillSummary
        // is built instead; if rows exist, only the first one returned for this phone book is
        // used.
        if (mBillSummaryDao.isTableExsits()) {
            List<BillSummary> lst = mBillSummaryDao.query(
                    "phone_book_id", user.getPhoneBookId());
            if (lst != null && !lst.isEmpty()) {
                billSummary = (BillSummary) lst.get(0);
            }
        }

        if (billSummary == null) {
            billSummary = new BillSummary();
            billSummary.setReferUser(user);
        }

        // These totals start at zero, and only the ones for billType are written back at the end.
        // No broken-amount total is kept for the ME_OWE_WHO direction.
        double outAmount = 0; // 欠款总金额
        double outBackAmount = 0; // 还款总金额
        double outBrokenAmount = 0; // 坏账总金额
        double inAmount = 0; // 借款总金额
        double inBackAmount = 0; // 还款总金额

        WriteOff lastWriteOff = null; //最后一次核销记录

        // Old write-off rows for this phone book are removed before any new set is computed, so
        // repeated runs don't pile up records and none are left when nothing is written off. The
        // delete is skipped when the table doesn't exist yet.
        if (mWriteOffDao.isTableExsits()) {
            // 删除旧的核销记录，重新插入
            mWriteOffDao.deleteByPhoneBookId(user.getPhoneBookId());
        }

        // Four cases follow: bills and flows (match them), bills only (nothing repaid), and flows
        // only (repayments with nothing to match). With neither, all three branches are skipped
        // and the summary is stored with zeros for this direction.
        if (bills != null && !bills.isEmpty() && cashFlows != null && !cashFlows.isEmpty()) {// 有还款流水，需要核销
            // The last record this returns is treated as the point where repayment stopped. It
            // drives both the summary's last ids and dates and the per-bill amounts below.
            List<WriteOff> writeOffRecords = WriteOffsAlgorithm.calcWriteOffs(bills, cashFlows, null, WriteOff.class);

            // If the algorithm returns null or an empty list, no rows are saved and no bill is
            // updated. The totals also stay zero, because everything else in this branch is gated
            // on lastWriteOff.
            if (writeOffRecords != null && !writeOffRecords.isEmpty()) {
                mWriteOffDao.save(writeOffRecords);
                lastWriteOff = writeOffRecords.get(writeOffRecords.size() - 1);
            }


            //核销数据不为空，计算账簿统计数据
            if (lastWriteOff != null) {
                //更新账簿统计数据关联的最后一次核销的账单、现金流水信息
                if (billType == BillType.WHO_OWE_ME) {
                    // The out fields are set for WHO_OWE_ME and the in fields for the other type.
                    // The opposite direction's last ids and dates in the same summary row keep
                    // their stored values.
                    billSummary.setLastOutId(lastWriteOff.getBill().getBillId());
                    billSummary.setLastOutDate(lastWriteOff.getBillDate());
                    billSummary.setLastOutBackId(lastWriteOff.getCashFlow().getCashFlowId());
                    billSummary.setLastOutBackDate(lastWriteOff.getCashFlowDate());
                } else {
                    billSummary.setLastInId(lastWriteOff.getBill().getBillId());
                    billSummary.setLastInDate(lastWriteOff.getBillDate());
                    billSummary.setLastInBackId(lastWriteOff.getCashFlow().getCashFlowId());
                    billSummary.setLastInBackDate(lastWriteOff.getCashFlowDate());
                }

                //更新账簿对应的账单数据
                boolean matchedLastWriteOff = false;
                for (Bill bill : bills) {
                    // Bills are matched by id. The first match flips matchedLastWriteOff, so
                    // earlier bills are treated as settled and later ones as untouched; if no bill
                    // matches, every bill ends up fully paid.
                    if (bill.getBillId() == lastWriteOff.getBill().getBillId()) {
                        matchedLastWriteOff = true;
                        // With a positive write-off amount, paid is amount minus that amount minus
                        // the broken part. For example, amount 1000, broken 100 and write-off
                        // amount 300 give paid 600, and the next line gives left 1000 − 600 − 100
                        // = 300. A non-positive write-off amount gives paid = amount − broken and
                        // left 0.
                        bill.setPaidAmount(lastWriteOff.getAmount() > 0 ? BigDecimalUtils.sub(BigDecimalUtils.sub(bill.getAmount(), lastWriteOff.getAmount()), bill.getBrokenAmount()) : BigDecimalUtils.sub(bill.getAmount(), bill.getBrokenAmount()));
                        bill.setLeftAmount(BigDecimalUtils.sub(BigDecimalUtils.sub(bill.getAmount(), bill.getPaidAmount()), bill.getBrokenAmount()));
                    } else {

                        if (matchedLastWriteOff) {
                            // 已往后走
                            bill.setPaidAmount(0);
                            // Bills after the matched one get nothing paid, and their outstanding
                            // part excludes the broken amount; for example, 500 with 50 broken
                            // leaves 450.
                            bill.setLeftAmount(bill.getAmount() - bill.getBrokenAmount());
                        } else {
                            //未到达核销
                            bill.setPaidAmount(bill.getAmount() - bill.getBrokenAmount());
                            // Bills before the match count as settled apart from their broken
                            // amount, so nothing is left on them.
                            bill.setLeftAmount(0);
                        }
                    }

                    // The update date comes from the summary's year, month and day, not from the
                    // clock. The numbers are joined without zero padding (month 4, day 7 gives
                    // "Y-4-7"), which SimpleDateFormat parsing still reads because numeric fields
                    // accept fewer digits.
                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        bill.setUpdateDate(fmt.parse(
                                new StringBuilder(String.valueOf(billSummary.getYear())).append("-").append(billSummary.getMonth()).append("-").append(billSummary.getDay()).toString()
                        ).getTime());

                    } catch (ParseException e) {
                        // A parse failure only prints the stack trace; the bill keeps its previous
                        // update date and is still saved below.
                        e.printStackTrace();
                    }
                    //保存账单数据
                    mBillDao.update(bill);

                    //统计金额
                    if (billType == BillType.WHO_OWE_ME) {//欠款
                        // These totals sum every bill's full amount, not its paid or left part;
                        // broken amounts are summed separately.
                        outAmount += bill.getAmount();
                        outBrokenAmount += bill.getBrokenAmount();
                    } else {
                        inAmount += bill.getAmount();
                    }
                }
                //统计金额
                if (billType == BillType.WHO_OWE_ME) {//欠款
                    // Back amounts add every flagged cash flow in full, whether or not the
                    // write-off consumed all of it.
                    for (CashFlow flow : cashFlows) {
                        outBackAmount += flow.getAmount();
                    }
                } else {
                    for (CashFlow flow : cashFlows) {
                        inBackAmount += flow.getAmount();
                    }
                }

            }

        } else if (bills != null && !bills.isEmpty() && (cashFlows == null || cashFlows.isEmpty())) {//有欠款流水，记录金额和笔数，同时把还款字段清空
            // With no flagged cash flows, every bill is reset to unpaid: paid 0 and left = amount
            // − broken. This overwrites whatever paid and left values the bill held before.
            for (Bill bill : bills) {
                if (billType == BillType.WHO_OWE_ME) {//欠款
                    outAmount += bill.getAmount();
                    outBrokenAmount += bill.getBrokenAmount();
                } else {
                    inAmount += bill.getAmount();
                }
                bill.setPaidAmount(0);
                bill.setLeftAmount(bill.getAmount() - bill.getBrokenAmount());
                mBillDao.update(bill);
            }
        } else if ((bills == null || bills.isEmpty()) && cashFlows != null && !cashFlows.isEmpty()) {//有还款流水，记录金额
            // With no bills, only repayment totals are recorded and no bill or write-off row is
            // written; the old write-off rows were already deleted above.
            if (billType == BillType.WHO_OWE_ME) {
                for (CashFlow flow : cashFlows) {
                    outBackAmount += flow.getAmount();
                }
            } else {
                for (CashFlow flow : cashFlows) {
                    inBackAmount += flow.getAmount();
                }
            }

        }

        //更新账簿统计数据的金额信息
        if (billType == BillType.WHO_OWE_ME) {
            // Only this direction's amounts are replaced, so a summary shared by both directions
            // keeps the other side's totals.
            billSummary.setOutAmount(outAmount);
            billSummary.setOutBackAmount(outBackAmount);
            billSummary.setOutBrokenAmount(outBrokenAmount);
        } else {
            billSummary.setInAmount(inAmount);
            billSummary.setInBackAmount(inBackAmount);
        }

        // 更新核销统计信息
        if (billSummary.getBillSummaryId() == 0) {
            // A summary whose id is 0, such as the one built above when none was found, is
            // inserted; any other is updated in place.
            mBillSummaryDao.save(billSummary);
        } else {
            mBillSummaryDao.update(billSummary);
        }
    }

    /**
     * 更新账簿评级
     *
     * @param context
     * @param phoneBook
     *
     * 1.account_maturity合作年限 年数		          30%
     * 2.欠款金额/平均年收款金额	                  30%
     * 3.提醒次数							  15%
     * 4.资金占用度                      20%
     * 5.坏账比例=坏账总金额/欠款总金额  5%
     */
    public static void updatePhoneBookGrage(Context context, PhoneBook phoneBook) {
        // Only phone books of type 0 are graded; any other type returns without touching the
        // database. A SQLException at any step is logged and ends the method, so nothing after the
        // failing step is stored.
        if(phoneBook.getType() == 0){
            try {
                FilterCondition queryCon = new FilterCondition();
                PhoneBookGrageDao phoneBookGrageDao = new PhoneBookGrageDao(context);
                queryCon.addCondition(FilterCondition.WhereCondition.newEqIntance("phone_book_id", phoneBook.getPhoneBookId()));
                // Only the first grade row for the phone book is reused. isDoUpdate records
                // whether it came from the table, so the end of the method updates rather than
                // inserts.
                ArrayList<PhoneBookGrage> bookGrages = (ArrayList<PhoneBookGrage>) phoneBookGrageDao.query(queryCon);

                PhoneBookGrage phoneBookGrage;
                boolean isDoUpdate = false;
                if (bookGrages != null && bookGrages.size() > 0) {
                    isDoUpdate = true;
                    phoneBookGrage = bookGrages.get(0);
                } else {
                    phoneBookGrage = new PhoneBookGrage();
                }


                //获取账户记录信息
                BillDao billDao = new BillDao(context);
                queryCon = new FilterCondition();
                // Only bill_type 0 bills are read, in ascending reg_date order, so index 0 is the
                // oldest bill and the maturity count starts from it.
                queryCon.addCondition(FilterCondition.WhereCondition.newEqIntance("phone_book_id", phoneBook.getPhoneBookId()))
                        .addCondition(FilterCondition.WhereCondition.newEqIntance("bill_type", 0))
                        .addSort(FilterCondition.SortCondition.getInstance(FilterCondition.DIRECTION.ASC,"reg_date"));

                ArrayList<Bill> bills = (ArrayList<Bill>) billDao.query(queryCon);
                float yearGrage = 0;
                double qianAmount = 0;
                //有记录
                if (bills != null && bills.size() > 0) {

                    int curretYear = Calendar.getInstance().get(Calendar.YEAR);
                    int firstYear = bills.get(0).getYear();
                    // This builds a month count from the first (oldest) bill's year and month.
                    // Example: one year apart, current Calendar.MONTH 2 and first bill month 1
                    // gives 12 + 2+1-1+1 = 15 months, which is 1.25 years.
                    int months = Math.abs((curretYear - firstYear) * 12 + Calendar.getInstance().get(Calendar.MONTH) + 1 - bills.get(0).getMonth() + 1);
                    double betweenYear = months * 1.0 / 12.0;
                    LogTool.d("Grage", "合作年限: year:" + betweenYear);
                    //account_maturity合作年限 年数
                    yearGrage = getYearGrage(betweenYear);
                    LogTool.d("Grage", "合作年限: " + yearGrage);
                    // setYearGrage runs only when bills exist. With none, a reused grade row keeps
                    // its stored year grade, while the local yearGrage of 0 still enters the
                    // score.
                    phoneBookGrage.setYearGrage(yearGrage);
                    for (Bill bill : bills) {
                        // qianAmount is the sum of all type-0 bill amounts, with no deduction for
                        // repayments or bad debt.
                        qianAmount += bill.getAmount();
                    }

                }

                //构建还款金额合计数据
                UserBillSummary userBillSummary = billDao.summaryByUserId(phoneBook.getPhoneBookId());

                long diffDays = 0L;
                // diffDays stays 0 when there is no summary or no earliest registration date. That
                // skips the average below and leaves it at 0, which getAverageYearGrage maps to
                // band 0.
                if (userBillSummary != null && userBillSummary.getMinBillRegDate() != null) {
                    diffDays = DateTimeUtils.daysBetween(userBillSummary.getMinBillRegDate(), new Date().getTime());
                }
                double averageYearAmout = 0;

                if (userBillSummary != null && diffDays != 0) {
                    // The total is scaled to a yearly rate; for example, 7300 over 730 days gives
                    // 7300 × 365 / 730 = 3650.
                    averageYearAmout = userBillSummary.getTotalAmount() * 365 * 1.0 / (diffDays);
                }

                LogTool.d("Grage", "平均年收款金额: " + averageYearAmout);

                //欠款金额/平均年收款金额
                float averageYearGrage = getAverageYearGrage(qianAmount, averageYearAmout);


                LogTool.d("Grage", "平均年收款金额等级: " + averageYearGrage);

                phoneBookGrage.setAverageYearGrage(averageYearGrage);


                //3.催款提醒次数 提醒次数


                int pushFrequency;
                //提醒频率
                int pushNum = 0;
                ReminderReportDao reminderReportDao = new ReminderReportDao(context);
                queryCon = new FilterCondition();
                queryCon.addCondition(FilterCondition.WhereCondition.newEqIntance("phone_book_id", phoneBook.getPhoneBookId()));
                reminderReportDao.query(queryCon);
                //获取 提醒频率
                ArrayList<ReminderReport> reminderReports = (ArrayList<ReminderReport>) reminderReportDao.query(queryCon);
                if (reminderReports != null && reminderReports.size() > 0) {
                    // Only the first report row's id is used to build the report. pushNum is the
                    // integer quotient of total reminders over owe count: 7 reminders over 3 gives
                    // 2, which getPushFrequency maps to 3.
                    ReminderReport reminderReport = reminderReportDao.buildReport(reminderReports.get(0).getId());
                    if (reminderReport != null) {
                        pushNum = reminderReport.getTotalRemindTimes() / reminderReport.getOweNumber();
                    }

                }
                pushFrequency = getPushFrequency(pushNum);
                phoneBookGrage.setPushFrequency(pushFrequency);


                //4. 资金占用度
                float capitalOccupying;
                // The write-off sum for this phone book is banded against the fixed 500000 scale
                // in getCapitalOccupying.
                double capitalOccupyingNum = new WriteOffDao(context).summary2ByUserId(phoneBook.getPhoneBookId());
                capitalOccupying = getCapitalOccupying(capitalOccupyingNum);
                LogTool.d("Grage", "资金占用度: " + capitalOccupying);

                phoneBookGrage.setCapitalOccupying(capitalOccupying);

                //5. 坏账比例=坏账总金额/欠款总金额


                int brokeGrage = 0;
                float brokeNum = 0;

                // The ratio uses the stored summary's out fields, which doWriteOff writes for
                // WHO_OWE_ME, so this band reflects the last write-off run. With no summary or a
                // zero out amount, brokeNum stays 0 and the band is 5.
                BillSummary billSummary = new BillSummaryDao(context).getByUserId(phoneBook.getPhoneBookId());
                if (billSummary != null && billSummary.getOutAmount() != 0) {
                    LogTool.d("Grage", " 坏账" + billSummary.getOutBrokenAmount() + " 欠款：" + billSummary.getOutAmount());
                    brokeNum = (float) (billSummary.getOutBrokenAmount() / billSummary.getOutAmount());
                }
                brokeGrage = getBrokeGrage(brokeNum);
                phoneBookGrage.setBrokeGrage(brokeGrage);
                phoneBookGrage.setReferUser(phoneBook);

                // Each band lies in 0–5 and the weights sum to 1, so the score also lies in 0–5.
                // For example, bands 3, 4, 3, 3, 3 give 0.9 + 1.2 + 0.45 + 0.6 + 0.15 = 3.3.
                double recommendNum = yearGrage * 0.3 + averageYearGrage * 0.3 + pushFrequency * 0.15 + capitalOccupying * 0.2 + brokeGrage * 0.05;
                // Rounding is half-up on the exact binary value of the double, so 3.3 becomes 3
                // and 2.5 becomes 3.
                int recommendGrage = (new BigDecimal(recommendNum)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();

                // A grade flagged as user-set is not overwritten, and the phone book is then not
                // updated. The factor bands are still saved below either way.
                if (!phoneBookGrage.isUserRecommendGrage()) {

                    phoneBookGrage.setRecommendGrage(recommendGrage);

                    phoneBook.setRecommendGrage(recommendGrage);
                    //更新推荐级别
                    PhoneBookDao phoneBookDao = new PhoneBookDao(context);
                    phoneBookDao.update(phoneBook);
                }
                if (isDoUpdate) {
                    phoneBookGrageDao.update(phoneBookGrage);
                } else {
                    phoneBookGrageDao.save(phoneBookGrage);
                }

            } catch (SQLException e) {
                LogTool.e("Grage","updatePhoneBookGrage query bill error!"+e);
            }
        }

    }


    /**
     * 更新账簿评级
     *  @param context
     * @param phoneBook
     * @param isAdd
     *
     * 1.account_maturity合作年限 年数		          30%
     * 2.欠款金额/平均年收款金额	                  30%
     * 3.提醒次数							  15%
     * 4.资金占用度                      20%
     * 5.坏账比例=坏账总金额/欠款总金额  5%
     */
    public static void updatePhoneBookGrage(Context context, PhoneBook phoneBook,boolean isAdd) {
        // Runs the same grading as the two-argument version; the difference is that isAdd forces
        // the recommended grade to 0 before it is stored.
        if(phoneBook.getType() == 0){
            try {
                FilterCondition queryCon = new FilterCondition();
                PhoneBookGrageDao phoneBookGrageDao = new PhoneBookGrageDao(context);
                queryCon.addCondition(FilterCondition.WhereCondition.newEqIntance("phone_book_id", phoneBook.getPhoneBookId()));
                ArrayList<PhoneBookGrage> bookGrages = (ArrayList<PhoneBookGrage>) phoneBookGrageDao.query(queryCon);

                PhoneBookGrage phoneBookGrage;
                boolean isDoUpdate = false;
                if (bookGrages != null && bookGrages.size() > 0) {
                    isDoUpdate = true;
                    phoneBookGrage = bookGrages.get(0);
                } else {
                    phoneBookGrage = new PhoneBookGrage();
                }


                //获取账户记录信息
                BillDao billDao = new BillDao(context);
                queryCon = new FilterCondition();
                queryCon.addCondition(FilterCondition.WhereCondition.newEqIntance("phone_book_id", phoneBook.getPhoneBookId()))
                        .addCondition(FilterCondition.WhereCondition.newEqIntance("bill_type", 0))
                        .addSort(FilterCondition.SortCondition.getInstance(FilterCondition.DIRECTION.ASC,"reg_date"));

                ArrayList<Bill> bills = (ArrayList<Bill>) billDao.query(queryCon);
                float yearGrage = 0;
                double qianAmount = 0;
                //有记录
                if (bills != null && bills.size() > 0) {

                    int curretYear = Calendar.getInstance().get(Calendar.YEAR);
                    int firstYear = bills.get(0).getYear();
                    // This uses the same month arithmetic as above. With equal years and
                    // getMonth() equal to Calendar.MONTH + 1, months is 1, which is one twelfth of
                    // a year and maps to year grade 0.
                    int months = Math.abs((curretYear - firstYear) * 12 + Calendar.getInstance().get(Calendar.MONTH) + 1 - bills.get(0).getMonth() + 1);
                    double betweenYear = months * 1.0 / 12.0;
                    LogTool.d("Grage", "合作年限: year:" + betweenYear);
                    //account_maturity合作年限 年数
                    yearGrage = getYearGrage(betweenYear);
                    LogTool.d("Grage", "合作年限: " + yearGrage);
                    phoneBookGrage.setYearGrage(yearGrage);
                    for (Bill bill : bills) {
                        qianAmount += bill.getAmount();
                    }

                }

                //构建还款金额合计数据
                UserBillSummary userBillSummary = billDao.summaryByUserId(phoneBook.getPhoneBookId());

                long diffDays = 0L;
                if (userBillSummary != null && userBillSummary.getMinBillRegDate() != null) {
                    diffDays = DateTimeUtils.daysBetween(userBillSummary.getMinBillRegDate(), new Date().getTime());
                }
                double averageYearAmout = 0;

                if (diffDays != 0 && userBillSummary != null) {
                    // The conditions are checked in the other order, but the result is the same as
                    // in the two-argument version.
                    averageYearAmout = userBillSummary.getTotalAmount() * 365 * 1.0 / (diffDays);
                }

                LogTool.d("Grage", "平均年收款金额: " + averageYearAmout);

                //欠款金额/平均年收款金额
                float averageYearGrage = getAverageYearGrage(qianAmount, averageYearAmout);


                LogTool.d("Grage", "平均年收款金额等级: " + averageYearGrage);

                phoneBookGrage.setAverageYearGrage(averageYearGrage);


                //3.催款提醒次数 提醒次数


                int pushFrequency;
                //提醒频率
                int pushNum = 0;
                ReminderReportDao reminderReportDao = new ReminderReportDao(context);
                queryCon = new FilterCondition();
                queryCon.addCondition(FilterCondition.WhereCondition.newEqIntance("phone_book_id", phoneBook.getPhoneBookId()));
                reminderReportDao.query(queryCon);
                //获取 提醒频率
                ArrayList<ReminderReport> reminderReports = (ArrayList<ReminderReport>) reminderReportDao.query(queryCon);
                if (reminderReports != null && reminderReports.size() > 0) {
                    ReminderReport reminderReport = reminderReportDao.buildReport(reminderReports.get(0).getId());
                    if (reminderReport != null) {
                        pushNum = reminderReport.getTotalRemindTimes() / reminderReport.getOweNumber();
                    }

                }
                pushFrequency = getPushFrequency(pushNum);
                phoneBookGrage.setPushFrequency(pushFrequency);


                //4. 资金占用度
                float capitalOccupying;
                double capitalOccupyingNum = new WriteOffDao(context).summary2ByUserId(phoneBook.getPhoneBookId());
                capitalOccupying = getCapitalOccupying(capitalOccupyingNum);
                LogTool.d("Grage", "资金占用度: " + capitalOccupying);

                phoneBookGrage.setCapitalOccupying(capitalOccupying);

                //5. 坏账比例=坏账总金额/欠款总金额


                int brokeGrage = 0;
                float brokeNum = 0;

                BillSummary billSummary = new BillSummaryDao(context).getByUserId(phoneBook.getPhoneBookId());
                if (billSummary != null && billSummary.getOutAmount() != 0) {
                    LogTool.d("Grage", " 坏账" + billSummary.getOutBrokenAmount() + " 欠款：" + billSummary.getOutAmount());
                    brokeNum = (float) (billSummary.getOutBrokenAmount() / billSummary.getOutAmount());
                }
                brokeGrage = getBrokeGrage(brokeNum);
                phoneBookGrage.setBrokeGrage(brokeGrage);
                phoneBookGrage.setReferUser(phoneBook);

                double recommendNum = yearGrage * 0.3 + averageYearGrage * 0.3 + pushFrequency * 0.15 + capitalOccupying * 0.2 + brokeGrage * 0.05;
                int recommendGrage = (new BigDecimal(recommendNum)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();

                if(isAdd){
                    // Even when forced to 0, the grade is written only if the user has not set
                    // their own; the factor bands are saved either way.
                    recommendGrage = 0;
                }
                if (!phoneBookGrage.isUserRecommendGrage()) {

                    phoneBookGrage.setRecommendGrage(recommendGrage);

                    phoneBook.setRecommendGrage(recommendGrage);
                    //更新推荐级别
                    PhoneBookDao phoneBookDao = new PhoneBookDao(context);
                    phoneBookDao.update(phoneBook);
                }
                if (isDoUpdate) {
                    phoneBookGrageDao.update(phoneBookGrage);
                } else {
                    phoneBookGrageDao.save(phoneBookGrage);
                }

            } catch (SQLException e) {
                LogTool.e("Grage","updatePhoneBookGrage query bill error!"+e);
            }
        }

    }

    /**
     * Bands years into whole-year steps capped at 5: below 1 gives 0, 1.25 gives 1, 4.99 gives 4,
     * and 5 or more gives 5. A NaN input fails every test and returns 0.
     */
    public static int getYearGrage( double years){
        int yearGrage = 0;
        if (years < 1) {
            yearGrage = 0;
        } else if (years < 2 && years >= 1) {
            yearGrage = 1;
        } else if (years < 3 && years >= 2) {
            yearGrage = 2;
        } else if (years < 4 && years >= 3) {
            yearGrage = 3;
        } else if (years < 5 && years >= 4) {
            yearGrage = 4;
        } else if (years >= 5) {
            yearGrage = 5;
        }
        return yearGrage;
    }

    /**
     * A higher yearly average relative to qianAmount gives a higher band. For example, qianAmount
     * 10000 with amount 8000 exceeds 7000 but not 8500, giving 4. An amount of 0 gives 0, and with
     * qianAmount 0 any positive amount gives 5.
     */
    public static int getAverageYearGrage(double qianAmount, double amount){
        int averageYearGrage = 0;
        double weight = qianAmount;
        if(amount == 0){
            averageYearGrage = 0;
        }else if (amount > 0.85 * weight) {
            averageYearGrage = 5;
        } else if (amount > 0.70 * weight && amount <= 0.85 * weight) {
            averageYearGrage = 4;
        } else if (amount > 0.5 * weight && amount <= 0.70 * weight) {
            averageYearGrage = 3;
        } else if (amount > 0.3 * weight && amount <= 0.50 * weight) {
            averageYearGrage = 2;
        } else if (amount <= 0.3 * weight) {
            averageYearGrage = 1;
        }
        return averageYearGrage;
    }
    /**
     * Lower bad-debt ratios score higher in steps of 0.001: 0 gives 5, 0.0015 gives 3, and ratios
     * well above 0.004 give 0. A negative ratio matches no branch and keeps the starting 5.
     */
    public static int getBrokeGrage(float brokeNum){
        int brokeGrage = 5;
        if (brokeNum == 0) {
            brokeGrage = 5;
        } else if (brokeNum > 0 && brokeNum <= 0.001) {
            brokeGrage = 4;
        } else if (brokeNum > 0.001 && brokeNum <= 0.002) {
            brokeGrage = 3;
        } else if (brokeNum > 0.002 && brokeNum <= 0.003) {
            brokeGrage = 2;
        } else if (brokeNum > 0.003 && brokeNum <= 0.004) {
            brokeGrage = 1;
        } else if (brokeNum >= 0.004) {
            brokeGrage = 0;
        }
        return brokeGrage;
    }
    /**
     * More capital tied up scores lower against the fixed 500000 scale. Above 475000 gives 0,
     * 300000 lies between 250000 and 350000 and gives 3, and 150000 or less gives 5.
     */
    public static int getCapitalOccupying(double capitalOccupyingNum){
        int capitalOccupying = 0;
        double weight = 500000;
        if (capitalOccupyingNum > 0.95 * weight) {
            capitalOccupying = 0;
        } else if (capitalOccupyingNum > 0.85*weight && capitalOccupyingNum <= 0.95*weight) {
            capitalOccupying = 1;
        } else if (capitalOccupyingNum > 0.7*weight && capitalOccupyingNum <= 0.85*weight) {
            capitalOccupying = 2;
        } else if (capitalOccupyingNum > 0.5*weight && capitalOccupyingNum <= 0.7*weight) {
            capitalOccupying = 3;
        } else if (capitalOccupyingNum > 0.3*weight && capitalOccupyingNum <= 0.5*weight) {
            capitalOccupying = 4;
        } else if (capitalOccupyingNum <= 0.3*weight) {
            capitalOccupying = 5;
        }
        return capitalOccupying;
    }



    /**
     * Fewer reminders per debt score higher: 0 gives 5, 1 gives 4, 2 gives 3, 3 or 4 give 2, 5
     * gives 1, and more than 5 gives 0. A negative count matches nothing and returns 0.
     */
    public static int getPushFrequency(int num){
        int pushFrequency = 0;
        if(num == 0){
            pushFrequency = 5;
        }else if(num == 1){
            pushFrequency = 4;
        }else if(num == 2){
            pushFrequency = 3;
        }else if(num == 3 || num == 4){
            pushFrequency = 2;
        }else if(num == 5){
            pushFrequency = 1;
        }else if(num > 5){
            pushFrequency = 0;
        }
        return pushFrequency;
    }

    /**删除账单 */
    public static void deleteBill(Context context,Bill bill){
        // Reminders and bad-debt rows tied to the bill are deleted first, then the bill itself.
        // doWriteOff must run after the delete so the recomputed paid amounts and summary no
        // longer include the bill.
        BillDao billDao = new BillDao(context);
        BillSummaryDao billSummaryDao = new BillSummaryDao(context);
        ReminderDao reminderDao = new ReminderDao(context);
        ReminderReportDao reminderReportDao = new ReminderReportDao(context);
        BadDebtDao badDebtDao = new BadDebtDao(context);
        CashFlowDao cashFlowDao = new CashFlowDao(context);
        try {
            // Bill type 0 maps to WHO_OWE_ME and any other value to ME_OWE_WHO, which chooses the
            // direction doWriteOff recomputes.
            BillType type = (bill.getBillType() == 0 ? BillType.WHO_OWE_ME : BillType.ME_OWE_WHO);
            reminderDao.delete("bill_id",bill.getBillId());

            badDebtDao.delete("bill_id", bill.getBillId());
            //删除账单
            billDao.delete(bill);
            //每次增加或者删除一条账单后，重新执行一次核销
            //为保证删除账单后用户可以看到最后的状态，需要重新进行一次核销
            doWriteOff(context, bill.getReferUser(), type);

            // The counts are taken after doWriteOff, which has just saved or updated the summary.
            // When the phone book has no bills and no cash flows left, that summary and the
            // reminder report are removed.
            int counter = billDao.countOf(bill.getReferUser());
            int cashFlowCounter = cashFlowDao.countOf(bill.getReferUser().getPhoneBookId());
            if(counter == 0 && cashFlowCounter == 0){
                billSummaryDao.delete("phone_book_id",bill.getReferUser().getPhoneBookId());
                reminderReportDao.delete("phone_book_id",bill.getReferUser().getPhoneBookId());
            }

        } catch (SQLException e) {
            // A SQLException is only logged; steps done before it, such as the bill delete, are
            // not undone by this method.
            LogTool.e("SqliteUtils","delete bill error!");
        }
    }

    /**删除现金流水 */
    public static void deleteCashFlow(Context context, CashFlow cashFlow){
        CashFlowDao cashFlowDao = new CashFlowDao(context);
        try {
            // The owning phone book is read before the delete because doWriteOff needs it
            // afterwards. Cash flow type 0 maps to WHO_OWE_ME, as for bills.
            PhoneBook referUser = cashFlow.getReferUser();
            cashFlowDao.delete(cashFlow);
            //删除现金流水后重新执行一次核销
            doWriteOff(context, referUser, cashFlow.getType() == 0 ? BillType.WHO_OWE_ME : BillType.ME_OWE_WHO);
        } catch (SQLException e) {
            LogTool.e("SqliteUtils","delete bill error!");
        }
    }

    /**
     * One filter on phone_book_id is reused for every table, so the phone book row goes first and
     * its dependent rows follow. A SQLException propagates to the caller and leaves earlier
     * deletes in place.
     */
    public static void deletePhoneBook(Context context, Long phoneBookId) throws SQLException {
        FilterCondition queryCon = new FilterCondition();
        queryCon.addCondition(FilterCondition.WhereCondition.newEqIntance("phone_book_id", phoneBookId));

        PhoneBookDao phoneBookDao = new PhoneBookDao(context);
        PhoneBookGrageDao phoneBookGrageDao = new PhoneBookGrageDao(context);
        BadDebtDao badDebtDao = new BadDebtDao(context);
        BillDao billDao = new BillDao(context);
        BillSummaryDao billSummaryDao = new BillSummaryDao(context);
        CashFlowDao cashFlowDao = new CashFlowDao(context);
        ReminderWhiteListDao reminderWhiteListDao = new ReminderWhiteListDao(context);
        ReminderDao reminderDao = new ReminderDao(context);
        ReminderReportDao reminderReportDao = new ReminderReportDao(context);

        phoneBookDao.delete(queryCon);
        phoneBookGrageDao.delete(queryCon);
        badDebtDao.delete(queryCon);
        billDao.delete(queryCon);
        billSummaryDao.delete(queryCon);
        cashFlowDao.delete(queryCon);
        reminderWhiteListDao.delete(queryCon);
        reminderDao.delete(queryCon);
        reminderReportDao.delete(queryCon);
        WriteOffDao writeOffDao = new WriteOffDao(context);
        // Write-off rows go through their own delete method, and only when that table exists,
        // matching how doWriteOff guards the same call.
        if (writeOffDao.isTableExsits()) {
            writeOffDao.deleteByPhoneBookId(phoneBookId);
        }
    }
}
