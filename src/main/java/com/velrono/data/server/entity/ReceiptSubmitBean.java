/*
 * A receipt request body that Gson writes with snake_case keys. orderId ties it to an order, and
 * titleType separates a company title from other titles.
 */
package com.velrono.data.server.entity;

import com.google.gson.annotations.SerializedName;

public class ReceiptSubmitBean {

    @SerializedName(value = "customer_name")
    public String customerName;
    @SerializedName(value = "customer_tax")
    public String customerTax;
    @SerializedName(value = "category_type")
    public String categoryType;
    @SerializedName(value = "title_type")
    public String titleType;
    @SerializedName(value = "customer_bank")
    public String customerBank;
    @SerializedName(value = "bank_number")
    public String bankNumber;
    @SerializedName(value = "customer_address")
    public String customerAddress;
    @SerializedName(value = "customer_tel")
    public String customerTel;
    @SerializedName(value = "customer_email")
    public String customerEmail;
    @SerializedName(value = "order_id")
    public long orderId;

    /**
     * Only the exact, case-sensitive value "company" counts. Null, "Company" or any other value
     * returns false.
     */
    public boolean isCompanyReceipt() {
        return titleType != null && "company".equals(titleType);
    }
}
