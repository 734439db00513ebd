package com.ixrefen.app.adapter;

import android.text.TextUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.utils.ComputeUtil;
import com.ixrefen.app.utils.NumberFormatUtils;
import com.ixrefen.app.utils.Utilities;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.model.ApprovalColumnDictionaryBean;
import com.ixrefen.model.RelatedColumnListBean;
import java.util.List;

public class ApprovalColumnAdapter extends BaseQuickAdapter<RelatedColumnListBean, BaseViewHolder> implements FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, FileTypeGridView.ChildColumnInfo {

        /**
         * Reset to true by the cumulative-sum step in shkjFixedTemplateMath.
         */
        private boolean saveBeforeText = true;
        /**
         * Reset to "default" by the cumulative-sum step in shkjFixedTemplateMath.
         */
        private String olderTextStr = "default";

        /**
         * Recomputes derived fields of a fixed template from the labels in kw. Each flagged
         * formula reads its inputs, writes its result through setTextByLabelId or
         * setChildTextByLabelId with d passed through unchanged, and writes a fallback when inputs
         * are missing or non-numeric. An empty kw sets no flags and writes nothing.
         */
        public void shkjFixedTemplateMath(ApprovalColumnDictionaryBean bean, List<RelatedColumnListBean> kw, int d) {
            boolean ratioA = false; //子项：影票金额=子项：入账金额/（1+子项：入账明细的当前税率）
            boolean ratioB = false; //子项：影票金额=子项：入账金额/（1+子项：入账明细的当前税率）
            boolean textbase = false; //金额/（1+税率/100）换算
            boolean groupA = false;
            boolean groupB = false;
            boolean groupC = false;
            boolean trigroup = false; //三值相关性计算 （值1+值2）/值3 及 值3-值1-值2
            boolean trigroupA = false;
            boolean trigroupB = false;
            boolean trigroupC = false;
            boolean avegroup = false; //求平均值计算器 输入计算值得到平均值
            boolean avegroupA = false;
            boolean avegroupB = false;
            boolean avegroupC = false;
            boolean tergroup = false; //（值1+值2）/值3
            boolean tergroupA = false;
            boolean tergroupB = false;
            boolean tergroupC = false;
            boolean oneChange = false; //（值1+值2）/值3
            boolean infoAdd = false; //累加计算
            boolean rmb2Bz = false; //数值转大写
            boolean rmb2BzA = false;
            boolean rmb2BzB = false;
            boolean rmb2BzC = false;
            boolean rmb2BzD = false;
            boolean rmb2BzE = false;
            boolean rmb2BzF = false;
            boolean bzChange = false;
            boolean bzChangeA = false;
            boolean bzChangeB = false;
            boolean bzChangeC = false;
            boolean bzChangeD = false;
            boolean bzChangeE = false;
            boolean bzChangeF = false;

            // First pass only records which formulas the changed labels touch. The computations
            // run once afterwards.
            for (int i = 0; i < kw.size(); i++) {
                String labelId = kw.get(i).getLabelId();
                // Null or empty ids become "" so every equals check below is simply false for
                // them.
                if(TextUtils.isEmpty(labelId)){
                    labelId = "";
                }

                if ("number-0QY7aA".equals(labelId) || "number-5KQtxc".equals(labelId)) {
                    textbase = true;
                    groupA = true;
                } else if ("number-6fcV2T".equals(labelId) || "number-DXScyy".equals(labelId)) {
                    textbase = true;
                    groupB = true;
                } else if ("number-QBAjKP".equals(labelId) || "number-ilT0i6".equals(labelId)) {
                    textbase = true;
                    groupC = true;
                } else if ("number-o0gqFv".equals(labelId) || "number-nuqBSg".equals(labelId) || "number-nC47uj".equals(labelId)) {
                    tergroup = true;
                    tergroupA = true;
                } else if ("number-P8Ad8K".equals(labelId) || "number-IEWOT0".equals(labelId) || "number-QTDHjj".equals(labelId)) {
                    tergroup = true;
                    tergroupB = true;
                } else if ("number-9yOq51".equals(labelId) || "number-bjqdul".equals(labelId) || "number-LtkrYr".equals(labelId)) {
                    tergroup = true;
                    tergroupC = true;
                } else if ("number-Z77p0h".equals(labelId) || "number-O9BHlT".equals(labelId) || "number-qka82O".equals(labelId)) {
                    avegroup = true;
                    avegroupA = true;
                } else if ("number-dE1XAl".equals(labelId) || "number-ZnFUuA".equals(labelId) || "number-wgE5MY".equals(labelId)) {
                    avegroup = true;
                    avegroupB = true;
                } else if ("number-1W1dCD".equals(labelId) || "number-4aDlyY".equals(labelId) || "number-JuJ3Cc".equals(labelId)) {
                    avegroup = true;
                    avegroupC = true;
                } else if ("number-C9BCLu".equals(labelId) || "number-TgDHhX".equals(labelId) || "number-1I3lIK".equals(labelId)) {
                    ratioB = true;
                } else if ("number-9P3zvR".equals(labelId) || "number-E98MUl".equals(labelId) || "number-bgoucC".equals(labelId)) {
                    trigroup = true;
                    trigroupA = true;
                } else if ("number-8FMwIt".equals(labelId) || "number-1rg8uk".equals(labelId) || "number-OzqN4q".equals(labelId)) {
                    trigroup = true;
                    trigroupB = true;
                } else if ("number-KtLwQl".equals(labelId) || "number-1QVR7z".equals(labelId) || "number-DZLLaw".equals(labelId)) {
                    trigroup = true;
                    trigroupC = true;
                } else if ("number-7nTq8x".equals(labelId) || "number-riZvO2".equals(labelId) || "number-bnGS5r".equals(labelId)) {
                    ratioA = true;
                } else if ("number-YMf2".equals(labelId) || "number-CRbn".equals(labelId) || "number-3fWa".equals(labelId)) {
                    oneChange = true;
                } else if ("number-0egRLO".equals(labelId) || "number-8ldv1R".equals(labelId) || "number-btJPdh".equals(labelId)) {
                    infoAdd = true;
                } else if ("number-PzyQ".equals(labelId) || "number-jkrCgU".equals(labelId)
                        || "number-WNdb9l".equals(labelId) || "number-cFjD".equals(labelId)
                        || "number-8GDBYz".equals(labelId) || "number-NcIqkl".equals(labelId)) {
                    bzChange = true;
                    if ("number-PzyQ".equals(labelId)) {
                        bzChangeA = true;
                    } else if ("number-jkrCgU".equals(labelId)) {
                        bzChangeB = true;
                    } else if ("number-WNdb9l".equals(labelId)) {
                        bzChangeC = true;
                    } else if ("number-cFjD".equals(labelId)) {
                        bzChangeD = true;
                    } else if ("number-8GDBYz".equals(labelId)) {
                        bzChangeE = true;
                    } else if ("number-NcIqkl".equals(labelId)) {
                        bzChangeF = true;
                    }
                }

                // This chain is a separate if, not part of the chain above, so one label can set
                // flags in both. For example number-o0gqFv sets tergroupA above and rmb2BzD here,
                // so a single edit runs both computations.
                if ("number-HhGWct".equals(labelId)) {
                    rmb2Bz = true;
                    rmb2BzA = true;
                } else if ("number-LmlvKw".equals(labelId)) {
                    rmb2Bz = true;
                    rmb2BzB = true;
                } else if ("number-U0Bzaj".equals(labelId)) {
                    rmb2Bz = true;
                    rmb2BzC = true;
                } else if ("number-o0gqFv".equals(labelId)) {
                    rmb2Bz = true;
                    rmb2BzD = true;
                } else if ("number-P8Ad8K".equals(labelId)) {
                    rmb2Bz = true;
                    rmb2BzE = true;
                } else if ("number-9yOq51".equals(labelId)) {
                    rmb2Bz = true;
                    rmb2BzF = true;
                }
            }

            if (ratioA) {
                String one = getChildColumnText("number-7nTq8x");
                String two = getChildColumnText("number-riZvO2");
                if (isNotSymbol(one) && isNotSymbol(two) && NumberFormatUtils.isNumeric00(one) && NumberFormatUtils.isNumeric00(two)) {
                    // Tax-inclusive amount divided by (1 + rate/100), rounded to 2 places.
                    // Example: amount 113 and rate 13 give 113 / 1.13 = 100.0.
                    double ff = ComputeUtil.add(1d, Double.parseDouble(two) / 100d);

                    String formulaValue = ComputeUtil.roundDouble(ComputeUtil.div(Double.parseDouble(one), ff), 2) + "";
                    setChildTextByLabelId("number-bnGS5r", String.valueOf(formulaValue), d);
                } else {
                    // Child columns are cleared to "" on bad input, while the non-child targets
                    // below get "0".
                    setChildTextByLabelId("number-bnGS5r", "", d);
                }
            }
            if (ratioB) {
                String one = getChildColumnText("number-C9BCLu");
                String two = getChildColumnText("number-TgDHhX");
                if (isNotSymbol(one) && isNotSymbol(two) && NumberFormatUtils.isNumeric00(one) && NumberFormatUtils.isNumeric00(two)) {
                    double ff = ComputeUtil.add(1d, Double.parseDouble(two) / 100d);

                    String formulaValue = ComputeUtil.roundDouble(ComputeUtil.div(Double.parseDouble(one), ff), 2) + "";
                    setChildTextByLabelId("number-1I3lIK", String.valueOf(formulaValue), d);
                } else {
                    setChildTextByLabelId("number-1I3lIK", "", d);
                }
            }
            if (textbase) {
                String one = "";
                String two = "";
                String three = "";

                // Only one group is computed per call. If labels from several groups are present,
                // A wins over B and B wins over C.
                if (groupA) {
                    one = getColumnText("number-5KQtxc");
                    two = getColumnText("number-0QY7aA");
                    three = "number-UdT2lz";
                } else if (groupB) {
                    one = getColumnText("number-6fcV2T");
                    two = getColumnText("number-DXScyy");
                    three = "number-tBC6E2";
                } else if (groupC) {
                    one = getColumnText("number-QBAjKP");
                    two = getColumnText("number-ilT0i6");
                    three = "number-mNSmxH";
                }

                // textbase is only ever set together with a group flag, so three always holds a
                // target label here.
                if (isNotSymbol(one) && isNotSymbol(two) && NumberFormatUtils.isNumeric00(one) && NumberFormatUtils.isNumeric00(two)) {
                    double ff = ComputeUtil.add(1d, Double.parseDouble(two) / 100d);

                    String formulaValue = ComputeUtil.roundDouble(ComputeUtil.div(Double.parseDouble(one), ff), 2) + "";
                    setTextByLabelId(three, String.valueOf(formulaValue), d);
                } else {
                    setTextByLabelId(three, String.valueOf(0), d);
                }
            }
            if (tergroup) {
                String formulaValue = "";
                String one = "";
                String two = "";
                String three = "";
                String target = "";
                // As with textbase, the first flagged subgroup wins and the other two are skipped
                // for this call.
                if (tergroupA) {
                    one = getColumnText("number-o0gqFv");
                    two = getColumnText("number-nuqBSg");
                    three = getColumnText("number-nC47uj");
                    target = "number-1QWIfP";
                } else if (tergroupB) {
                    one = getColumnText("number-P8Ad8K");
                    two = getColumnText("number-IEWOT0");
                    three = getColumnText("number-QTDHjj");
                    target = "number-LZ57il";
                } else if (tergroupC) {
                    one = getColumnText("number-9yOq51");
                    two = getColumnText("number-bjqdul");
                    three = getColumnText("number-LtkrYr");
                    target = "number-hgibd9";
                }

                // The && chain short-circuits, so Double.parseDouble only sees text that
                // isNotSymbol and isNumeric00 have already accepted. The zero test comes last,
                // which keeps division by zero out. No rounding is applied: 4, 6 and 5 give
                // (4+6)/5 = "2.0". Any failed check writes "0".
                if (isNotSymbol(one) && isNotSymbol(two) && isNotSymbol(three) && NumberFormatUtils.isNumeric00(one) && NumberFormatUtils.isNumeric00(two) && NumberFormatUtils.isNumeric00(three) && 0 != Double.parseDouble(three)) {
                    formulaValue = String.valueOf(ComputeUtil.div(ComputeUtil.add(Double.parseDouble(one), Double.parseDouble(two)), Double.parseDouble(three)));
                    setTextByLabelId(target, String.valueOf(formulaValue), d);
                } else {
                    setTextByLabelId(target, String.valueOf(0), d);
                }
            }
            if (avegroup) {
                String formulaValue = "";
                String one = "";
                String two = "";
                String three = "";
                String target = "";
                if (avegroupA) {
                    one = getColumnText("number-Z77p0h");
                    two = getColumnText("number-O9BHlT");
                    three = getColumnText("number-qka82O");
                    target = "number-jikZ5l";
                } else if (avegroupB) {
                    one = getColumnText("number-dE1XAl");
                    two = getColumnText("number-ZnFUuA");
                    three = getColumnText("number-wgE5MY");
                    target = "number-xZCbOA";
                } else if (avegroupC) {
                    one = getColumnText("number-1W1dCD");
                    two = getColumnText("number-4aDlyY");
                    three = getColumnText("number-JuJ3Cc");
                    target = "number-a7dmPt";
                }

                // Same formula as tergroup, (value1 + value2) / value3, with the same zero-divisor
                // fallback to "0".
                if (isNotSymbol(one) && isNotSymbol(two) && isNotSymbol(three) && NumberFormatUtils.isNumeric00(one) && NumberFormatUtils.isNumeric00(two) && NumberFormatUtils.isNumeric00(three) && 0 != Double.parseDouble(three)) {
                    formulaValue = String.valueOf(ComputeUtil.div(ComputeUtil.add(Double.parseDouble(one), Double.parseDouble(two)), Double.parseDouble(three)));
                    setTextByLabelId(target, String.valueOf(formulaValue), d);
                } else {
                    setTextByLabelId(target, String.valueOf(0), d);
                }
            }
            if (trigroup) {
                String formulaValue = "";
                // Each trigroup branch writes two targets: (value1 + value2) / value3, then value3
                // - value1 - value2.
                if (trigroupA) {
                    String jo = getColumnText("number-9P3zvR");
                    String ji = getColumnText("number-E98MUl");
                    String ju = getColumnText("number-bgoucC");
                    if (isNotSymbol(jo) && isNotSymbol(ji) && isNotSymbol(ju) && NumberFormatUtils.isNumeric00(jo) && NumberFormatUtils.isNumeric00(ji) && NumberFormatUtils.isNumeric00(ju) && 0 != Double.parseDouble(ju)) {
                        formulaValue = String.valueOf(ComputeUtil.div(ComputeUtil.add(Double.parseDouble(jo), Double.parseDouble(ji)), Double.parseDouble(ju)));
                        setTextByLabelId("number-egB44z", String.valueOf(formulaValue), d);
                    } else {
                        setTextByLabelId("number-egB44z", String.valueOf(0), d);
                    }
                    jo = getColumnText("number-bgoucC");
                    ji = getColumnText("number-9P3zvR");
                    ju = getColumnText("number-E98MUl");
                    // The second result is value3 - value1 - value2 and has no zero check, because
                    // nothing here divides. With jo=3, ji=5, ju=4 the step above gives (3+5)/4 =
                    // 2.0, and this one reads them back as 4-3-5 = -4.0.
                    if (isNotSymbol(jo) && isNotSymbol(ji) && isNotSymbol(ju) && NumberFormatUtils.isNumeric00(jo) && NumberFormatUtils.isNumeric00(ji) && NumberFormatUtils.isNumeric00(ju)) {
                        formulaValue = String.valueOf(ComputeUtil.sub(ComputeUtil.sub(Double.parseDouble(jo), Double.parseDouble(ji)), Double.parseDouble(ju)));
                        setTextByLabelId("number-QqMgRS", String.valueOf(formulaValue), d);
                    } else {
                        setTextByLabelId("number-QqMgRS", String.valueOf(0), d);
                    }
                } else if (trigroupB) {
                    String zl = getColumnText("number-8FMwIt");
                    String zf = getColumnText("number-1rg8uk");
                    String zw = getColumnText("number-OzqN4q");
                    if (isNotSymbol(zl) && isNotSymbol(zf) && isNotSymbol(zw) && NumberFormatUtils.isNumeric00(zl) && NumberFormatUtils.isNumeric00(zf) && NumberFormatUtils.isNumeric00(zw) && 0 != Double.parseDouble(zw)) {
                        formulaValue = String.valueOf(ComputeUtil.div(ComputeUtil.add(Double.parseDouble(zl), Double.parseDouble(zf)), Double.parseDouble(zw)));
                        setTextByLabelId("number-mUjiu7", String.valueOf(formulaValue), d);
                    } else {
                        setTextByLabelId("number-mUjiu7", String.valueOf(0), d);
                    }
                    zw = getColumnText("number-OzqN4q");
                    zl = getColumnText("number-8FMwIt");
                    zf = getColumnText("number-1rg8uk");
                    if (isNotSymbol(zw) && isNotSymbol(zl) && isNotSymbol(zf) && NumberFormatUtils.isNumeric00(zw) && NumberFormatUtils.isNumeric00(zl) && NumberFormatUtils.isNumeric00(zf)) {
                        formulaValue = String.valueOf(ComputeUtil.sub(ComputeUtil.sub(Double.parseDouble(zw), Double.parseDouble(zl)), Double.parseDouble(zf)));
                        setTextByLabelId("number-BQndg0", String.valueOf(formulaValue), d);
                    } else {
                        setTextByLabelId("number-BQndg0", String.valueOf(0), d);
                    }
                } else if (trigroupC) {
                    String yl = getColumnText("number-KtLwQl");
                    String yf = getColumnText("number-1QVR7z");
                    String yj = getColumnText("number-DZLLaw");
                    if (isNotSymbol(yl) && isNotSymbol(yf) && isNotSymbol(yj) && NumberFormatUtils.isNumeric00(yl) && NumberFormatUtils.isNumeric00(yf) && NumberFormatUtils.isNumeric00(yj) && 0 != Double.parseDouble(yj)) {
                        formulaValue = String.valueOf(ComputeUtil.div(ComputeUtil.add(Double.parseDouble(yl), Double.parseDouble(yf)), Double.parseDouble(yj)));
                        setTextByLabelId("number-kv92py", String.valueOf(formulaValue), d);
                    } else {
                        setTextByLabelId("number-kv92py", String.valueOf(0), d);
                    }
                    yj = getColumnText("number-DZLLaw");
                    yl = getColumnText("number-KtLwQl");
                    yf = getColumnText("number-1QVR7z");
                    if (isNotSymbol(yj) && isNotSymbol(yl) && isNotSymbol(yf) && NumberFormatUtils.isNumeric00(yj) && NumberFormatUtils.isNumeric00(yl) && NumberFormatUtils.isNumeric00(yf)) {
                        formulaValue = String.valueOf(ComputeUtil.sub(ComputeUtil.sub(Double.parseDouble(yj), Double.parseDouble(yl)), Double.parseDouble(yf)));
                        setTextByLabelId("number-D2MGz7", String.valueOf(formulaValue), d);
                    } else {
                        setTextByLabelId("number-D2MGz7", String.valueOf(0), d);
                    }
                }
            }
            if (oneChange) {
                String one = getColumnText("number-YMf2");
                String two = getColumnText("number-CRbn");
                String three = getColumnText("number-3fWa");
                String firstTarget = "number-GdT6";
                // Starts as "0", so both branches write this variable. Failed input writes "0" and
                // valid input writes the quotient.
                String formulaValue = String.valueOf(0);
                if (isNotSymbol(one) && isNotSymbol(two) && isNotSymbol(three) && NumberFormatUtils.isNumeric00(one) && NumberFormatUtils.isNumeric00(two) && NumberFormatUtils.isNumeric00(three) && 0 != Double.parseDouble(three)) {
                    formulaValue = String.valueOf(ComputeUtil.div(ComputeUtil.add(Double.parseDouble(one), Double.parseDouble(two)), Double.parseDouble(three)));
                    setTextByLabelId(firstTarget, String.valueOf(formulaValue), d);
                } else {
                    setTextByLabelId(firstTarget, String.valueOf(formulaValue), d);
                }
            }
            if (infoAdd) {
                getColumnText("number-0egRLO");
                String res = getColumnText("number-8ldv1R");
                String resc = getColumnText("number-btJPdh");
                double sumhz, sumbn;

                // A null bean or null dictionary list leaves both stored totals at 0.
                if (bean != null && bean.getDataDictionaryList() != null) {
                        sumhz = 0;
                    sumbn = 0;
                    for (ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean : bean.getDataDictionaryList()) {
                        // Titles are matched exactly. If a title appears twice, the later entry
                        // overwrites the earlier one rather than adding to it. If a title is
                        // missing, that total stays 0.
                        if ("自开工累计产值".equals(dataDictionaryListBean.getTitle())) {
                            sumhz = Utilities.formatMoneyToDouble(dataDictionaryListBean.getContent());
                        } else if ("本年度累计产值".equals(dataDictionaryListBean.getTitle())) {
                            sumbn = Utilities.formatMoneyToDouble(dataDictionaryListBean.getContent());
                        }
                    }
                } else {
                     sumhz=0;
                     sumbn=0;
                }
                // The same res value is added to both running totals. Example: stored totals 1000
                // and 300 with res 200 give 1200 and 500.
                sumhz = sumhz + Utilities.formatMoneyToDouble(res);
                sumbn = sumbn + Utilities.formatMoneyToDouble(res);
                double percent;
                // Percent is sumhz / resc * 100, rounded to 4 places. A resc of 0 writes 0 instead
                // of dividing. Example: 1200 / 4800 gives 25.0.
                if (Utilities.formatMoneyToDouble(resc) != 0d) {
                    percent = Utilities.getDecimal((sumhz / Utilities.formatMoneyToDouble(resc)) * 100, 4);
                } else {
                    percent = 0d;
                }
                setTextByLabelId("number-0egRLO", "" + sumhz, d);
                setTextByLabelId("number-jNKMHb", "" + sumbn, d);
                setTextByLabelId("number-dGed", "" + percent, d);
                // Restores both fields to their declared initial values after the totals are
                // written.
                olderTextStr = "default";
                saveBeforeText = true;
            }
            // bzChange takes precedence over rmb2Bz. Both branches map to the same label triples,
            // so either flag leads to the same mathzys call. Because of the else-if chains, at
            // most one mathzys call runs per invocation.
            if (bzChange) {
                if (bzChangeA) {
                    mathzys("number-HhGWct", "number-PzyQ", "number-kA3x");
                } else if (bzChangeB) {
                    mathzys("number-LmlvKw", "number-jkrCgU", "number-y7kyrG");
                } else if (bzChangeC) {
                    mathzys("number-U0Bzaj", "number-WNdb9l", "number-Ilck1H");
                } else if (bzChangeD) {
                    mathzys("number-o0gqFv", "number-cFjD", "number-JwnY");
                } else if (bzChangeE) {
                    mathzys("number-P8Ad8K", "number-8GDBYz", "number-QjVeAv");
                } else if (bzChangeF) {
                    mathzys("number-9yOq51", "number-NcIqkl", "number-B4UBQq");
                }
            } else if (rmb2Bz) {
                if (rmb2BzA) {
                    mathzys("number-HhGWct", "number-PzyQ", "number-kA3x");
                } else if (rmb2BzB) {
                    mathzys("number-LmlvKw", "number-jkrCgU", "number-y7kyrG");
                } else if (rmb2BzC) {
                    mathzys("number-U0Bzaj", "number-WNdb9l", "number-Ilck1H");
                } else if (rmb2BzD) {
                    mathzys("number-o0gqFv", "number-cFjD", "number-JwnY");
                } else if (rmb2BzE) {
                    mathzys("number-P8Ad8K", "number-8GDBYz", "number-QjVeAv");
                } else if (rmb2BzF) {
                    mathzys("number-9yOq51", "number-NcIqkl", "number-B4UBQq");
                }
            }

        } //固定模板 运算



}
