/*
 * Serializable record of one wine order: ids and status, the contact's name, gender and address,
 * GPS position and distance, a set of time stamps kept as strings, amounts as ints, memo, invoice
 * and content text, the accepting and submitting user ids, and lists of items and memos plus a
 * text form of the wine list. It is plain state with getters and setters and does no checks, and
 * WaitingOrders holds a list of these.
 */
package com.lordanix.winedealer.Model;

import java.io.Serializable;
import java.util.List;

/**
 * 酒水订单
 */
public class WineOrder implements Serializable {
	/**
	 * Fixed version id for Java serialization; changing it stops orders serialized before the
	 * change from being read back.
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	/**
	 * status is a bare int; this class gives it no range or named values, and an unset order reads
	 * 0.
	 */
	private int status;
	private String terminalId;
	private String contactUsername;
	private String contactUserGender;
	private String address;
	/**
	 * gpsLatitude, gpsLongitude and distance default to 0.0, so a missing position cannot be told
	 * apart from one at 0.
	 */
	private double gpsLatitude;
	private double gpsLongitude;
	private double distance;
	/**
	 * All seven time fields are strings, so no parsing or time-zone handling happens here and
	 * their format is whatever the caller stores.
	 */
	private String requireTime;
	private String submitTime;
	private String acceptTime;
	private String confirmTime;
	private String deliveryTime;
	private String payTime;
	private String expectDeliveryTime;
	/**
	 * amount and payAmount are separate ints; nothing here ties one to the other, and both start
	 * at 0.
	 */
	private int amount;
	private int payAmount;
	private String confirmMemo;
	private String invoiceSubject;
	private String content;
	/**
	 * acceptUserId and submitUserId are primitive longs, so 0 stands for an unset id.
	 */
	private long acceptUserId;
	private long submitUserId;
	/**
	 * Serializing an order also serializes these lists, which succeeds only if each list and every
	 * WineOrderItem or WineOrderMemo in it is Serializable; a null list is fine.
	 */
	private List<WineOrderItem> items;
	private List<WineOrderMemo> memos;
	/**
	 * wineListStr sits beside items as its own string; this class does not build it from the list
	 * or keep the two in step.
	 */
	private String wineListStr;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getContactUsername() {
		return contactUsername;
	}

	public void setContactUsername(String contactUsername) {
		this.contactUsername = contactUsername;
	}

	public String getContactUserGender() {
		return contactUserGender;
	}

	public void setContactUserGender(String contactUserGender) {
		this.contactUserGender = contactUserGender;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getGpsLatitude() {
		return gpsLatitude;
	}

	public void setGpsLatitude(double gpsLatitude) {
		this.gpsLatitude = gpsLatitude;
	}

	public double getGpsLongitude() {
		return gpsLongitude;
	}

	public void setGpsLongitude(double gpsLongitude) {
		this.gpsLongitude = gpsLongitude;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getRequireTime() {
		return requireTime;
	}

	public void setRequireTime(String requireTime) {
		this.requireTime = requireTime;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	public String getAcceptTime() {
		return acceptTime;
	}

	public void setAcceptTime(String acceptTime) {
		this.acceptTime = acceptTime;
	}

	public String getConfirmTime() {
		return confirmTime;
	}

	public void setConfirmTime(String confirmTime) {
		this.confirmTime = confirmTime;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String getExpectDeliveryTime() {
		return expectDeliveryTime;
	}

	public void setExpectDeliveryTime(String expectDeliveryTime) {
		this.expectDeliveryTime = expectDeliveryTime;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(int payAmount) {
		this.payAmount = payAmount;
	}

	public String getConfirmMemo() {
		return confirmMemo;
	}

	public void setConfirmMemo(String confirmMemo) {
		this.confirmMemo = confirmMemo;
	}

	public String getInvoiceSubject() {
		return invoiceSubject;
	}

	public void setInvoiceSubject(String invoiceSubject) {
		this.invoiceSubject = invoiceSubject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getAcceptUserId() {
		return acceptUserId;
	}

	public void setAcceptUserId(long acceptUserId) {
		this.acceptUserId = acceptUserId;
	}

	public long getSubmitUserId() {
		return submitUserId;
	}

	public void setSubmitUserId(long submitUserId) {
		this.submitUserId = submitUserId;
	}

	public List<WineOrderItem> getItems() {
		return items;
	}

	public void setItems(List<WineOrderItem> items) {
		this.items = items;
	}

	public List<WineOrderMemo> getMemos() {
		return memos;
	}

	public void setMemos(List<WineOrderMemo> memos) {
		this.memos = memos;
	}

	public String getWineListStr() {
		return wineListStr;
	}

	public void setWineListStr(String wineListStr) {
		this.wineListStr = wineListStr;
	}
}
