package com.ixrefen.app.adapter;

import android.text.TextUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.utils.ComputeUtil;
import com.ixrefen.app.utils.NumberFormatUtils;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.model.RelatedColumnListBean;
import java.util.List;

public class ApprovalColumnAdapter extends BaseQuickAdapter<RelatedColumnListBean, BaseViewHolder> implements FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, FileTypeGridView.ChildColumnInfo {
    private boolean saveBeforeText = true;
    private String olderTextStr = "default";

    /**
     * 根据列表中出现的字段标签，计算固定模板中相关联的字段
     *
     * @param nowPosition 表单在列表中的位置
     */
    public void shkjFixedTemplateMath(List<RelatedColumnListBean> list, int nowPosition) {
        // Each flag is 0 or 1 and is only ever set to 1, so a label that occurs several times in
        // the list has the same effect as one occurrence. The loop only records which label groups
        // are present. Each formula below then runs at most once per call, not once per matching
        // item.
        int mQndbykbSkjsByzcdqcFlag = 0;
        int mClmbysSjkfFlag = 0;
        int mHkqkFlag = 0;
        int mHkqkbglFlag = 0;
        int mHkqkssFlag = 0;
        int mHkqkdqsFlag = 0;
        int mSkjsFlag = 0;
        int mQmysFlag = 0;
        int mSkmbwcjsFlag = 0;
        int mQmysBcysFlag = 0;
        int mQmysBcysJsFlag = 0;
        int mQmysBcysSfFlag = 0;
        int mQmysBcysWhFlag = 0;
        int mClmbysFlag = 0;
        int mClmbysAllFlag = 0;
        int mClmbysSjkkFlag = 0;
        int mClmbysSjwkFlag = 0;
        int mQminSkjsFlag = 0;
        int mYdQkjsFlag = 0;
        int mYdQkxjFlag = 0;
        int mSkmbAllZhFlag = 0;
        int mYdQkrcrcFlag = 0;
        int mOneFlag = 0;
        int mTwoFlag = 0;
        int mThreeFlag = 0;
        int mFourFlag = 0;
        int mFiveFlag = 0;
        int mSixFlag = 0;
        int mSkmbZhFlag = 0;
        int mSevenFlag = 0;
        int mEightFlag = 0;
        int mNineFlag = 0;
        int mTenFlag = 0;
        int mElevenFlag = 0;
        int mTwelveFlag = 0;
        // List order does not decide which formula runs when several groups of one family are
        // present. The fixed order of the if/else-if checks after the loop decides that.
        for (int i = 0; i < list.size(); i++) {

            String labelId = list.get(i).getLabelId();
            // TextUtils.isEmpty is true for null as well, so a missing label id becomes "" and
            // matches none of the groups below.
            if (TextUtils.isEmpty(labelId)) {
                labelId = "";
            }
            // Within this else-if chain a label id sets at most one group. An id that matches
            // nothing leaves every flag at 0.
            if ("number-0QY7aA".equals(labelId) || "number-5KQtxc".equals(labelId)) {
                mHkqkFlag = 1;
                mHkqkbglFlag = 1;
            } else if ("number-6fcV2T".equals(labelId) || "number-DXScyy".equals(labelId)) {
                mHkqkFlag = 1;
                mHkqkssFlag = 1;
            } else if ("number-QBAjKP".equals(labelId) || "number-ilT0i6".equals(labelId)) {
                mHkqkFlag = 1;
                mHkqkdqsFlag = 1;
            } else if ("number-o0gqFv".equals(labelId) || "number-nuqBSg".equals(labelId) || "number-nC47uj".equals(labelId)) {
                mSkjsFlag = 1;
                mQmysFlag = 1;
            } else if ("number-P8Ad8K".equals(labelId) || "number-IEWOT0".equals(labelId) || "number-QTDHjj".equals(labelId)) {
                mSkjsFlag = 1;
                mSkmbwcjsFlag = 1;
            } else if ("number-9yOq51".equals(labelId) || "number-bjqdul".equals(labelId) || "number-LtkrYr".equals(labelId)) {
                mSkjsFlag = 1;
                mQmysBcysFlag = 1;
            } else if ("number-Z77p0h".equals(labelId) || "number-O9BHlT".equals(labelId) || "number-qka82O".equals(labelId)) {
                mQmysBcysJsFlag = 1;
                mQmysBcysSfFlag = 1;
            } else if ("number-dE1XAl".equals(labelId) || "number-ZnFUuA".equals(labelId) || "number-wgE5MY".equals(labelId)) {
                mQmysBcysJsFlag = 1;
                mQmysBcysWhFlag = 1;
            } else if ("number-1W1dCD".equals(labelId) || "number-4aDlyY".equals(labelId) || "number-JuJ3Cc".equals(labelId)) {
                mQmysBcysJsFlag = 1;
                mClmbysFlag = 1;
            } else if ("number-C9BCLu".equals(labelId) || "number-TgDHhX".equals(labelId) || "number-1I3lIK".equals(labelId)) {
                mClmbysSjkfFlag = 1;
            } else if ("number-9P3zvR".equals(labelId) || "number-E98MUl".equals(labelId) || "number-bgoucC".equals(labelId)) {
                mClmbysAllFlag = 1;
                mClmbysSjkkFlag = 1;
            } else if ("number-8FMwIt".equals(labelId) || "number-1rg8uk".equals(labelId) || "number-OzqN4q".equals(labelId)) {
                mClmbysAllFlag = 1;
                mClmbysSjwkFlag = 1;
            } else if ("number-KtLwQl".equals(labelId) || "number-1QVR7z".equals(labelId) || "number-DZLLaw".equals(labelId)) {
                mClmbysAllFlag = 1;
                mQminSkjsFlag = 1;
            } else if ("number-7nTq8x".equals(labelId) || "number-riZvO2".equals(labelId) || "number-bnGS5r".equals(labelId)) {
                mQndbykbSkjsByzcdqcFlag = 1;
            } else if ("number-YMf2".equals(labelId) || "number-CRbn".equals(labelId) || "number-3fWa".equals(labelId)) {
                mYdQkjsFlag = 1;
            } else if ("number-0egRLO".equals(labelId) || "number-8ldv1R".equals(labelId) || "number-btJPdh".equals(labelId)) {
                mYdQkxjFlag = 1;
            } else if ("number-PzyQ".equals(labelId) || "number-jkrCgU".equals(labelId) || "number-WNdb9l".equals(labelId) || "number-cFjD".equals(labelId) || "number-8GDBYz".equals(labelId) || "number-NcIqkl".equals(labelId)) {
                mSkmbAllZhFlag = 1;
                mYdQkrcrcFlag = 1;
                if ("number-PzyQ".equals(labelId)) {
                    mOneFlag = 1;
                } else if ("number-jkrCgU".equals(labelId)) {
                    mTwoFlag = 1;
                } else if ("number-WNdb9l".equals(labelId)) {
                    mThreeFlag = 1;
                } else if ("number-cFjD".equals(labelId)) {
                    mFourFlag = 1;
                } else if ("number-8GDBYz".equals(labelId)) {
                    mFiveFlag = 1;
                } else if ("number-NcIqkl".equals(labelId)) {
                    mSixFlag = 1;
                }
            }

            // This is a separate if, not part of the chain above. So "number-o0gqFv",
            // "number-P8Ad8K" and "number-9yOq51" set both an mSkjs group and an mSkmbZh group.
            if ("number-HhGWct".equals(labelId) || "number-LmlvKw".equals(labelId) || "number-U0Bzaj".equals(labelId) || "number-o0gqFv".equals(labelId) || "number-P8Ad8K".equals(labelId) || "number-9yOq51".equals(labelId)) {
                mSkmbAllZhFlag = 1;
                mSkmbZhFlag = 1;
                if ("number-HhGWct".equals(labelId)) {
                    mSevenFlag = 1;
                } else if ("number-LmlvKw".equals(labelId)) {
                    mEightFlag = 1;
                } else if ("number-U0Bzaj".equals(labelId)) {
                    mNineFlag = 1;
                } else if ("number-o0gqFv".equals(labelId)) {
                    mTenFlag = 1;
                } else if ("number-P8Ad8K".equals(labelId)) {
                    mElevenFlag = 1;
                } else if ("number-9yOq51".equals(labelId)) {
                    mTwelveFlag = 1;
                }
            }
        }

        //子表：金额/(1+税率/100)，保留两位小数
        if (mQndbykbSkjsByzcdqcFlag != 0) {
            // Child-table fields are read and written through the child accessors. On bad input
            // the target is cleared to "" here, while the main-table blocks write "0".
            String nowOptionEditTextStr = getChildColumnText("number-7nTq8x");
            String nowRateEditTextStr = getChildColumnText("number-riZvO2");
            // The checks come before Double.parseDouble, and && short-circuits, so parsing only
            // happens after both strings have passed both checks.
            if (isNotSymbol(nowOptionEditTextStr) && isNotSymbol(nowRateEditTextStr) && NumberFormatUtils.isNumeric00(nowOptionEditTextStr) && NumberFormatUtils.isNumeric00(nowRateEditTextStr)) {
                // Worked example: amount 113 and rate 13 give a divisor of 1 + 13/100 = 1.13, and
                // 113 / 1.13 = 100, kept to two decimals.
                double nowDoubleBigDecimal = ComputeUtil.add(1.0, Double.parseDouble(nowRateEditTextStr) / 100.0);
                setChildTextByLabelId("number-bnGS5r", String.valueOf(ComputeUtil.roundDouble(ComputeUtil.div(Double.parseDouble(nowOptionEditTextStr), nowDoubleBigDecimal), 2)), nowPosition);
            } else {
                setChildTextByLabelId("number-bnGS5r", "", nowPosition);
            }
        }

        //子表：金额/(1+税率/100)，保留两位小数
        if (mClmbysSjkfFlag != 0) {
            String nowOptionEditTextStr = getChildColumnText("number-C9BCLu");
            String nowRateEditTextStr = getChildColumnText("number-TgDHhX");
            if (isNotSymbol(nowOptionEditTextStr) && isNotSymbol(nowRateEditTextStr) && NumberFormatUtils.isNumeric00(nowOptionEditTextStr) && NumberFormatUtils.isNumeric00(nowRateEditTextStr)) {
                double nowDoubleBigDecimal = ComputeUtil.add(1.0, Double.parseDouble(nowRateEditTextStr) / 100.0);
                // Same formula as the block above, applied to the second child group.
                setChildTextByLabelId("number-1I3lIK", String.valueOf(ComputeUtil.roundDouble(ComputeUtil.div(Double.parseDouble(nowOptionEditTextStr), nowDoubleBigDecimal), 2)), nowPosition);
            } else {
                setChildTextByLabelId("number-1I3lIK", "", nowPosition);
            }
        }

        //金额/(1+税率/100)，保留两位小数
        if (mHkqkFlag != 0) {
            String nowOptionEditTextStr;
            String nowRateEditTextStr;
            String targetLabelId;
            // If more than one of the three groups is present, only the first in this order is
            // recomputed. The other targets keep their old text until a later call.
            if (mHkqkbglFlag != 0) {
                nowOptionEditTextStr = getColumnText("number-5KQtxc");
                nowRateEditTextStr = getColumnText("number-0QY7aA");
                targetLabelId = "number-UdT2lz";
            } else if (mHkqkssFlag != 0) {
                nowOptionEditTextStr = getColumnText("number-6fcV2T");
                nowRateEditTextStr = getColumnText("number-DXScyy");
                targetLabelId = "number-tBC6E2";
            } else if (mHkqkdqsFlag != 0) {
                nowOptionEditTextStr = getColumnText("number-QBAjKP");
                nowRateEditTextStr = getColumnText("number-ilT0i6");
                targetLabelId = "number-mNSmxH";
            } else {
                nowOptionEditTextStr = "";
                nowRateEditTextStr = "";
                targetLabelId = "";
            }

            if (isNotSymbol(nowOptionEditTextStr) && isNotSymbol(nowRateEditTextStr) && NumberFormatUtils.isNumeric00(nowOptionEditTextStr) && NumberFormatUtils.isNumeric00(nowRateEditTextStr)) {
                double nowDoubleBigDecimal = ComputeUtil.add(1.0, Double.parseDouble(nowRateEditTextStr) / 100.0);
                // Unlike the child-table version, a failed check falls through to writing "0" into
                // the main-table target.
                setTextByLabelId(targetLabelId, String.valueOf(ComputeUtil.roundDouble(ComputeUtil.div(Double.parseDouble(nowOptionEditTextStr), nowDoubleBigDecimal), 2)), nowPosition);
            } else {
                setTextByLabelId(targetLabelId, String.valueOf(0), nowPosition);
            }
        }

        //(第一项+第二项)/第三项，第三项为0时结果为0
        if (mSkjsFlag != 0) {
            String firstStr;
            String secondStr;
            String thirdStr;
            String targetLabelId;
            // Same precedence rule: mQmys, then mSkmbwcjs, then mQmysBcys. Exactly one target is
            // written per call.
            if (mQmysFlag != 0) {
                firstStr = getColumnText("number-o0gqFv");
                secondStr = getColumnText("number-nuqBSg");
                thirdStr = getColumnText("number-nC47uj");
                targetLabelId = "number-1QWIfP";
            } else if (mSkmbwcjsFlag != 0) {
                firstStr = getColumnText("number-P8Ad8K");
                secondStr = getColumnText("number-IEWOT0");
                thirdStr = getColumnText("number-QTDHjj");
                targetLabelId = "number-LZ57il";
            } else if (mQmysBcysFlag != 0) {
                firstStr = getColumnText("number-9yOq51");
                secondStr = getColumnText("number-bjqdul");
                thirdStr = getColumnText("number-LtkrYr");
                targetLabelId = "number-hgibd9";
            } else {
                firstStr = "";
                secondStr = "";
                thirdStr = "";
                targetLabelId = "";
            }
            // The zero test on the third value is the last operand, so it is parsed only after it
            // passed the numeric checks. Example: (30 + 20) / 200 = 0.25. The ratio is not
            // rounded, unlike the tax formulas above.
            if (isNotSymbol(firstStr) && isNotSymbol(secondStr) && isNotSymbol(thirdStr) && NumberFormatUtils.isNumeric00(firstStr) && NumberFormatUtils.isNumeric00(secondStr) && NumberFormatUtils.isNumeric00(thirdStr) && 0.0 != Double.parseDouble(thirdStr)) {
                setTextByLabelId(targetLabelId, String.valueOf(ComputeUtil.div(ComputeUtil.add(Double.parseDouble(firstStr), Double.parseDouble(secondStr)), Double.parseDouble(thirdStr))), nowPosition);
            } else {
                setTextByLabelId(targetLabelId, String.valueOf(0), nowPosition);
            }
        }

        //(第一项+第二项)/第三项，第三项为0时结果为0
        if (mQmysBcysJsFlag != 0) {
            String firstStr;
            String secondStr;
            String thirdStr;
            String targetLabelId;
            // Precedence here is mQmysBcysSf, then mQmysBcysWh, then mClmbys.
            if (mQmysBcysSfFlag != 0) {
                firstStr = getColumnText("number-Z77p0h");
                secondStr = getColumnText("number-O9BHlT");
                thirdStr = getColumnText("number-qka82O");
                targetLabelId = "number-jikZ5l";
            } else if (mQmysBcysWhFlag != 0) {
                firstStr = getColumnText("number-dE1XAl");
                secondStr = getColumnText("number-ZnFUuA");
                thirdStr = getColumnText("number-wgE5MY");
                targetLabelId = "number-xZCbOA";
            } else if (mClmbysFlag != 0) {
                firstStr = getColumnText("number-1W1dCD");
                secondStr = getColumnText("number-4aDlyY");
                thirdStr = getColumnText("number-JuJ3Cc");
                targetLabelId = "number-a7dmPt";
            } else {
                firstStr = "";
                secondStr = "";
                thirdStr = "";
                targetLabelId = "";
            }
            if (isNotSymbol(firstStr) && isNotSymbol(secondStr) && isNotSymbol(thirdStr) && NumberFormatUtils.isNumeric00(firstStr) && NumberFormatUtils.isNumeric00(secondStr) && NumberFormatUtils.isNumeric00(thirdStr) && 0.0 != Double.parseDouble(thirdStr)) {
                setTextByLabelId(targetLabelId, String.valueOf(ComputeUtil.div(ComputeUtil.add(Double.parseDouble(firstStr), Double.parseDouble(secondStr)), Double.parseDouble(thirdStr))), nowPosition);
            } else {
                setTextByLabelId(targetLabelId, String.valueOf(0), nowPosition);
            }
        }

        //先算(第一项+第二项)/第三项，再算第三项-第一项-第二项
        if (mClmbysAllFlag != 0) {
            // Precedence is mClmbysSjkk, then mClmbysSjwk, then mQminSkjs. Each branch writes two
            // targets, a ratio and a balance.
            if (mClmbysSjkkFlag != 0) {
                String firstStr = getColumnText("number-9P3zvR");
                String secondStr = getColumnText("number-E98MUl");
                String thirdStr = getColumnText("number-bgoucC");
                // Ratio: (first + second) / third, with "0" when any value is non-numeric or the
                // third is 0. Example: (30 + 20) / 200 = 0.25.
                if (isNotSymbol(firstStr) && isNotSymbol(secondStr) && isNotSymbol(thirdStr) && NumberFormatUtils.isNumeric00(firstStr) && NumberFormatUtils.isNumeric00(secondStr) && NumberFormatUtils.isNumeric00(thirdStr) && 0.0 != Double.parseDouble(thirdStr)) {
                    setTextByLabelId("number-egB44z", String.valueOf(ComputeUtil.div(ComputeUtil.add(Double.parseDouble(firstStr), Double.parseDouble(secondStr)), Double.parseDouble(thirdStr))), nowPosition);
                } else {
                    setTextByLabelId("number-egB44z", String.valueOf(0), nowPosition);
                }
                // The same three fields are read again in other roles. The balance is third −
                // first − second, for example 200 − 30 − 20 = 150. No division is involved, so
                // there is no zero test. The balance falls back to "0" on its own, independent of
                // the ratio's result.
                String totalStr = getColumnText("number-bgoucC");
                String usedStr = getColumnText("number-9P3zvR");
                String otherStr = getColumnText("number-E98MUl");
                if (isNotSymbol(totalStr) && isNotSymbol(usedStr) && isNotSymbol(otherStr) && NumberFormatUtils.isNumeric00(totalStr) && NumberFormatUtils.isNumeric00(usedStr) && NumberFormatUtils.isNumeric00(otherStr)) {
                    setTextByLabelId("number-QqMgRS", String.valueOf(ComputeUtil.sub(ComputeUtil.sub(Double.parseDouble(totalStr),
                            Double.parseDouble(usedStr)), Double.parseDouble(otherStr))), nowPosition);
                } else {
                    setTextByLabelId("number-QqMgRS", String.valueOf(0), nowPosition);
                }
            } else if (mClmbysSjwkFlag != 0) {
                String firstStr = getColumnText("number-8FMwIt");
                String secondStr = getColumnText("number-1rg8uk");
                String thirdStr = getColumnText("number-OzqN4q");
                if (isNotSymbol(firstStr) && isNotSymbol(secondStr) && isNotSymbol(thirdStr) && NumberFormatUtils.isNumeric00(firstStr) && NumberFormatUtils.isNumeric00(secondStr) && NumberFormatUtils.isNumeric00(thirdStr) && 0.0 != Double.parseDouble(thirdStr)) {
                    setTextByLabelId("number-mUjiu7", String.valueOf(ComputeUtil.div(ComputeUtil.add(Double.parseDouble(firstStr), Double.parseDouble(secondStr)), Double.parseDouble(thirdStr))), nowPosition);
                } else {
                    setTextByLabelId("number-mUjiu7", String.valueOf(0), nowPosition);
                }
                // Same two-step calculation as the mClmbysSjkk branch, using the second set of
                // fields.
                String totalStr = getColumnText("number-OzqN4q");
                String usedStr = getColumnText("number-8FMwIt");
                String otherStr = getColumnText("number-1rg8uk");
                if (isNotSymbol(totalStr) && isNotSymbol(usedStr) && isNotSymbol(otherStr) && NumberFormatUtils.isNumeric00(totalStr) && NumberFormatUtils.isNumeric00(usedStr) && NumberFormatUtils.isNumeric00(otherStr)) {
                    setTextByLabelId("number-BQndg0", String.valueOf(ComputeUtil.sub(ComputeUtil.sub(Double.parseDouble(totalStr),
                            Double.parseDouble(usedStr)), Double.parseDouble(otherStr))), nowPosition);
                } else {
                    setTextByLabelId("number-BQndg0", String.valueOf(0), nowPosition);
                }
            } else if (mQminSkjsFlag != 0) {
                String firstStr = getColumnText("number-KtLwQl");
                String secondStr = getColumnText("number-1QVR7z");
                String thirdStr = getColumnText("number-DZLLaw");
                if (isNotSymbol(firstStr) && isNotSymbol(secondStr) && isNotSymbol(thirdStr) && NumberFormatUtils.isNumeric00(firstStr) && NumberFormatUtils.isNumeric00(secondStr) && NumberFormatUtils.isNumeric00(thirdStr) && 0.0 != Double.parseDouble(thirdStr)) {
                    setTextByLabelId("number-kv92py", String.valueOf(ComputeUtil.div(ComputeUtil.add(Double.parseDouble(firstStr), Double.parseDouble(secondStr)), Double.parseDouble(thirdStr))), nowPosition);
                } else {
                    setTextByLabelId("number-kv92py", String.valueOf(0), nowPosition);
                }
                // Same two-step calculation as the mClmbysSjkk branch, using the third set of
                // fields.
                String totalStr = getColumnText("number-DZLLaw");
                String usedStr = getColumnText("number-KtLwQl");
                String otherStr = getColumnText("number-1QVR7z");
                if (isNotSymbol(totalStr) && isNotSymbol(usedStr) && isNotSymbol(otherStr) && NumberFormatUtils.isNumeric00(totalStr) && NumberFormatUtils.isNumeric00(usedStr) && NumberFormatUtils.isNumeric00(otherStr)) {
                    setTextByLabelId("number-D2MGz7", String.valueOf(ComputeUtil.sub(ComputeUtil.sub(Double.parseDouble(totalStr),
                            Double.parseDouble(usedStr)), Double.parseDouble(otherStr))), nowPosition);
                } else {
                    setTextByLabelId("number-D2MGz7", String.valueOf(0), nowPosition);
                }
            }
        }

        //(第一项+第二项)/第三项，第三项为0时结果为0
        if (mYdQkjsFlag != 0) {
            String firstStr = getColumnText("number-YMf2");
            String secondStr = getColumnText("number-CRbn");
            String thirdStr = getColumnText("number-3fWa");
            // Same ratio rule: the result is "0" unless all three values are numeric and the third
            // is non-zero.
            if (isNotSymbol(firstStr) && isNotSymbol(secondStr) && isNotSymbol(thirdStr) && NumberFormatUtils.isNumeric00(firstStr) && NumberFormatUtils.isNumeric00(secondStr) && NumberFormatUtils.isNumeric00(thirdStr) && 0.0 != Double.parseDouble(thirdStr)) {
                setTextByLabelId("number-GdT6", String.valueOf(ComputeUtil.div(ComputeUtil.add(Double.parseDouble(firstStr), Double.parseDouble(secondStr)), Double.parseDouble(thirdStr))), nowPosition);
            } else {
                setTextByLabelId("number-GdT6", String.valueOf(0), nowPosition);
            }
        }

        //(第一项+第二项)/第三项，非数字的项按0计算
        if (mYdQkxjFlag != 0) {
            String firstStr = getColumnText("number-0egRLO");
            String secondStr = getColumnText("number-8ldv1R");
            String thirdStr = getColumnText("number-btJPdh");
            // Each input that fails either check is replaced by "0" before parsing, so
            // Double.parseDouble only receives checked text. The target is always recomputed and
            // never reset to a fixed fallback.
            String nowFirstStr = !isNotSymbol(firstStr) || !NumberFormatUtils.isNumeric00(firstStr) ? "0" : firstStr;
            String nowSecondStr = !isNotSymbol(secondStr) || !NumberFormatUtils.isNumeric00(secondStr) ? "0" : secondStr;
            String nowThirdStr = !isNotSymbol(thirdStr) || !NumberFormatUtils.isNumeric00(thirdStr) ? "0" : thirdStr;
            setTextByLabelId("number-dGed", NumberFormatUtils.deleteZero(ComputeUtil.div(ComputeUtil.add(Double.parseDouble(nowFirstStr),
                    Double.parseDouble(nowSecondStr)), Double.parseDouble(nowThirdStr))), nowPosition);
            // This puts olderTextStr and saveBeforeText back to their field initial values. Only
            // this group resets them.
            olderTextStr = "default";
            saveBeforeText = true;
        }

        // Both inner branches pass the same three label ids for a given pair. For example,
        // "number-PzyQ" (mOneFlag) and "number-HhGWct" (mSevenFlag) both lead to
        // mathzys("number-HhGWct", "number-PzyQ", "number-kA3x").
        if (mSkmbAllZhFlag != 0) {
            // The mYdQkrcrc branch takes precedence. If the list holds "number-jkrCgU" and
            // "number-HhGWct", only the mTwoFlag call runs. At most one mathzys call happens per
            // invocation.
            if (mYdQkrcrcFlag != 0) {
                // Within a branch the lowest-numbered flag present wins. Later flags are ignored
                // in that call.
                if (mOneFlag != 0) {
                    mathzys("number-HhGWct", "number-PzyQ", "number-kA3x");
                } else if (mTwoFlag != 0) {
                    mathzys("number-LmlvKw", "number-jkrCgU", "number-y7kyrG");
                } else if (mThreeFlag != 0) {
                    mathzys("number-U0Bzaj", "number-WNdb9l", "number-Ilck1H");
                } else if (mFourFlag != 0) {
                    mathzys("number-o0gqFv", "number-cFjD", "number-JwnY");
                } else if (mFiveFlag != 0) {
                    mathzys("number-P8Ad8K", "number-8GDBYz", "number-QjVeAv");
                } else if (mSixFlag != 0) {
                    mathzys("number-9yOq51", "number-NcIqkl", "number-B4UBQq");
                }
            } else if (mSkmbZhFlag != 0) {
                if (mSevenFlag != 0) {
                    mathzys("number-HhGWct", "number-PzyQ", "number-kA3x");
                } else if (mEightFlag != 0) {
                    mathzys("number-LmlvKw", "number-jkrCgU", "number-y7kyrG");
                } else if (mNineFlag != 0) {
                    mathzys("number-U0Bzaj", "number-WNdb9l", "number-Ilck1H");
                } else if (mTenFlag != 0) {
                    mathzys("number-o0gqFv", "number-cFjD", "number-JwnY");
                } else if (mElevenFlag != 0) {
                    mathzys("number-P8Ad8K", "number-8GDBYz", "number-QjVeAv");
                } else if (mTwelveFlag != 0) {
                    mathzys("number-9yOq51", "number-NcIqkl", "number-B4UBQq");
                }
            }
        }
    }

}
