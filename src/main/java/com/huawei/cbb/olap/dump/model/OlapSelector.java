/*
 * Turns formula strings and column names into the column, data-column, inventory-column and
 * group-by lists that Selector and SelectorBase hold for a data pull. In the older model each
 * formula is NFKC-normalized and scanned for indicator and property tokens, and each match is
 * renamed through NameUtil with the selector's type before it is registered. In the new model,
 * formulas and names go in unchanged. getGroupBys reports group-bys under the same split.
 */
package com.huawei.cbb.olap.dump.model;

import com.misara.cbb.common.util.NameUtil;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OlapSelector extends Selector {
    /**
     * Filled only by addAggProperty, and only with names that were new to invtCols, so it never
     * holds a duplicate.
     */
    private List<String> aggInvCols;

    private long timeIdOffset;

    /**
     * 获取group by的表达形式
     */
    @Override
    public List<String> getGroupBys() {
        if (groupBys == null || groupBys.isEmpty()) {
            return null;
        }
        // Returns a fresh list on each call, so changing the result leaves groupBys intact; null
        // and empty group-bys both read as null.
        List<String> groupByList = new ArrayList<>(groupBys.size());
        for (String property : groupBys) {
            String name = isNewModel() ? property : NameUtil.getInvColName(getType(), property);
            groupByList.add(name);
        }
        return groupByList;
    }

    /**
     * 从公式提取指标变量
     *
     * @param formula 执行公式
     * @return 指标变量
     */
    private List<String> getIndicators(String formula) {
        // NFKC folds full-width letters and digits to ASCII, so the ASCII-only pattern below can
        // match them.
        String calculation = Normalizer.normalize(formula, Normalizer.Form.NFKC);
        // Matches R, digits, an underscore, I, then digits, with both letters upper case or both
        // lower case.
        Pattern pattern = Pattern.compile("R[\\d]++_I[\\d]++|r[\\d]++_i[\\d]++");
        Matcher matcher = pattern.matcher(calculation);

        List<String> indLst = new ArrayList<>();
        while (matcher.find()) {
            String str = matcher.group();
            String[] ss = NameUtil.parseDataColName(str);
            // Keeps element 1 of each parsed token, skipping null parses and repeats, so the list
            // stays in first-seen order.
            if (ss != null && !indLst.contains(ss[1])) {
                indLst.add(ss[1]);
            }
        }
        formulaProcessing(calculation, indLst);
        return indLst;
    }

    /**
     * 从公式提取属性变量
     *
     * @param formula 执行公式
     * @return 属性变量
     */
    private List<String> getProperties(String formula) {
        String calculation = Normalizer.normalize(formula, Normalizer.Form.NFKC);
        Pattern pattern = Pattern.compile("R[\\d]++_P[\\d]++|r[\\d]++_p[\\d]++");
        Matcher matcher = pattern.matcher(calculation);
        List<String> indLst = new ArrayList<>();
        while (matcher.find()) {
            String str = matcher.group();
            String[] ss = NameUtil.parseInvColName(str);
            if (ss != null && !indLst.contains(ss[1])) {
                indLst.add(ss[1]);
            }
        }
        formulaProcessing(calculation, indLst);
        return indLst;
    }

    /**
     * Appends RES_ID, then __time, when the normalized formula contains them; these two are not
     * checked for repeats.
     */
    private void formulaProcessing(String formula, List<String> indLst) {
        if (formula.contains(RES_ID)) {
            indLst.add(RES_ID);
        }

        // 处理时间
        if (formula.contains("__time")) {
            // 时间变量
            indLst.add("__time");
        }

    }

    /**
     * 添加指标
     *
     * @param name 指标名称
     * @param formula 公式
     */
    public void addDataCol(String name, String formula, boolean isNewModel) {
        if (!isNewModel) { // 非新版，按照原有逻辑处理
            List<String> tmpIndLst = getIndicators(formula);
            for (String ind : tmpIndLst) {
                this.addIndicator(ind);
                super.addColumn(formula + " as " + NameUtil.getDataColName(getType(), name));
            }
            // The check is case-sensitive and runs on the raw formula; a formula containing select
            // gets its aliased column and skips property handling.
            if (formula.contains("select")) {
                super.addColumn(formula + " as " + NameUtil.getDataColName(getType(), name));
                return;
            }
            List<String> tmpProLst = getProperties(formula);
            for (String property : tmpProLst) {
                addAggProperty(property);
                String propertyName = NameUtil.getInvColName(getType(), property);
                // 不能重复添加相同公式
                if (this.getGroupBys() == null || !this.getGroupBys().contains(propertyName)) {
                    // Here the alias is the inventory column name for name, and this line is
                    // reached only when the converted property name is not already a group-by.
                    super.addColumn(formula + " as " + NameUtil.getInvColName(getType(), name));
                }
            }
        } else {
            // 新模型按原公式处理，不向指标/分组列表中添加元素
            super.addColumn(formula + " as " + name);
        }
    }

    @Override
    public void addIndicator(String ind) {
        // Registers the converted name in dataCols only and leaves columns untouched, unlike
        // addIndicatorUniversal.
        String name = NameUtil.getDataColName(getType(), ind);
        super.addDataCol(name);
    }

    public void addIndicatorUniversal(String ind, boolean isNewModel) {
        String columnName = isNewModel ? ind : NameUtil.getDataColName(getType(), ind);
        super.addColumn(columnName);
        super.addDataCol(columnName);
    }

    public void addIndicatorToGroupBy(String ind, boolean isNewModel) {
        String columnName = isNewModel ? ind : NameUtil.getDataColName(getType(), ind);
        super.addColumn(columnName);
        super.addDataCol(columnName);
        super.addGroupBy(columnName);
    }

    /**
     * add property into aggInvCols list
     * add property into invCols list
     *
     * @param property
     */
    public void addAggProperty(String property) {
        String name = NameUtil.getInvColName(getType(), property);
        if (super.getInvtCols() == null || super.getInvtCols().isEmpty() || !super.getInvtCols().contains(name)) {
            super.setInvtCols(name);
        } else {
            return;
        }

        if (this.aggInvCols == null) {
            this.aggInvCols = new ArrayList<>();
        }

        aggInvCols.add(name);
    }

    public long getTimeIdOffset() {
        return timeIdOffset;
    }

    public void setTimeIdOffset(long timeIdOffset) {
        this.timeIdOffset = timeIdOffset;
    }
}
