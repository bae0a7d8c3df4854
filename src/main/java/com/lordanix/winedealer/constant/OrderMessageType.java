/*
 * Holds the string tags for order message types, from new_order through accept, delivery, pay,
 * vote, agree, disagree and cancel.
 */
package com.lordanix.winedealer.constant;

public class OrderMessageType {

   /**
    * These fields are plain static Strings, not final constants, so each holds its tag only as
    * long as nothing reassigns it.
    */
   public static String newOrderType="new_order";

    public static String orderAcceptType="order_accept";

    public static  String orderDeliveryType="order_delivery";

    public static String orderPayType="order_pay";

    public static String orderDisagreeType="order_disagree";

    public static  String orderVoteType="order_vote";

    public static String orderAgreeType="order_agree";

    public static String orderCancelType="order_cancel";
}
