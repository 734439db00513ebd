/*
 * Holds one row of material stock-in data. It keeps the name, quantity, prices, supplier, time and
 * creator as strings, alongside labels for row actions, tag, status and relation markers, and int
 * and long companion values. Every accessor reads or writes its field directly with no parsing,
 * checks or defaults, so strings start null, ints 0 and booleans false until set.
 */
package com.ixrefen.model;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID. Adding, removing or retyping a field changes the
 * computed value and stops older serialized copies from reading back.
 */
public class StoreInInfoItemBean implements Serializable {
    private String type;//物料名称
    /**
     * quantity, unitPrice and sumMoney are text, so arithmetic needs a parse such as new
     * BigDecimal(s), which throws on null or non-numeric input. Nothing in this class keeps
     * sumMoney equal to quantity times unitPrice.
     */
    private String quantity;//数量
    private String unitPrice;//单价
    private String sumMoney;//总价
    private String storeName;//供应商
    private String time;//供货时间
    private String createPerson;//创建人
    private String other;//其他
    private String edit;//编辑
    private String info;//详情
    private String delete;//删除
    /**
     * addTags, status and relatedMark have no modifier, so other classes in com.ixrefen.model can
     * read and write them directly.
     */
    String addTags;//添加标签
    String status;//状态
    /**
     * The positions are kept as one string. Reading them means splitting on ";" and parsing each
     * part, so "1;2;3" yields 1, 2 and 3.
     */
    private String instoreMaterialRelatedListChildPosition;//父节点物料 某个子节点正补偿 splic 1;2;3
    String relatedMark;//关联标注标志
    /**
     * A primitive boolean, so it reads false until set. isSupplyInfoVoListContract is its getter.
     */
    private boolean supplyInfoVoListContract;//补开状态
    /**
     * An int that defaults to 0, so an unset row and a row at group position 0 look the same.
     */
    private int groupPosition;

    /**
     * A long that defaults to 0. Nothing here ties it to the text in time, so each must be set on
     * its own.
     */
    private long  createTimeNumber;

    /**
     * The W int fields are declared below their accessors, which Java allows. Each starts at 0 and
     * shares its stem with a string field above (type, quantity, unitPrice, sumMoney, storeName,
     * time, createPerson), but no code here links the two.
     */
    public int getTypeW() {
        return typeW;
    }

    public void setTypeW(int typeW) {
        this.typeW = typeW;
    }

    private int typeW;

    public int getQuantityW() {
        return quantityW;
    }

    public void setQuantityW(int quantityW) {
        this.quantityW = quantityW;
    }

    private int quantityW;

    public int getUnitPriceW() {
        return unitPriceW;
    }

    public void setUnitPriceW(int unitPriceW) {
        this.unitPriceW = unitPriceW;
    }

    private int unitPriceW;

    public int getSumMoneyW() {
        return sumMoneyW;
    }

    public void setSumMoneyW(int sumMoneyW) {
        this.sumMoneyW = sumMoneyW;
    }

    private int  sumMoneyW;

    public int getStoreNameW() {
        return storeNameW;
    }

    public void setStoreNameW(int storeNameW) {
        this.storeNameW = storeNameW;
    }

    private int  storeNameW;

    public int getTimeW() {
        return timeW;
    }

    public void setTimeW(int timeW) {
        this.timeW = timeW;
    }

    private int  timeW;

    public int getCreatePersonW() {
        return createPersonW;
    }

    public void setCreatePersonW(int createPersonW) {
        this.createPersonW = createPersonW;
    }

    private int  createPersonW;

    public long getCreateTimeNumber() {
        return createTimeNumber;
    }

    public void setCreateTimeNumber(long createTimeNumber) {
        this.createTimeNumber = createTimeNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getSumMoney() {
        return sumMoney;
    }

    public void setSumMoney(String sumMoney) {
        this.sumMoney = sumMoney;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCreatePerson() {
        return createPerson;
    }

    public void setCreatePerson(String createPerson) {
        this.createPerson = createPerson;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getEdit() {
        return edit;
    }

    public void setEdit(String edit) {
        this.edit = edit;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getDelete() {
        return delete;
    }

    public void setDelete(String delete) {
        this.delete = delete;
    }

    public String getAddTags() {
        return addTags;
    }

    public void setAddTags(String addTags) {
        this.addTags = addTags;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRelatedMark() {
        return relatedMark;
    }

    public void setRelatedMark(String relatedMark) {
        this.relatedMark = relatedMark;
    }

    public String getInstoreMaterialRelatedListChildPosition() {
        return instoreMaterialRelatedListChildPosition;
    }

    public void setInstoreMaterialRelatedListChildPosition(String instoreMaterialRelatedListChildPosition) {
        this.instoreMaterialRelatedListChildPosition = instoreMaterialRelatedListChildPosition;
    }

    public boolean isSupplyInfoVoListContract() {
        return supplyInfoVoListContract;
    }

    public void setSupplyInfoVoListContract(boolean supplyInfoVoListContract) {
        this.supplyInfoVoListContract = supplyInfoVoListContract;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }
}
