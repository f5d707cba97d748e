/*
 * Fixed server endpoints, each built when this class initializes from
 * MyApplication.SERVER_BASE_PATH plus "/app/" and a page name ending in ".html".
 */
package com.dratetec.android.winekee.net;

import com.dratetec.android.winekee.MyApplication;

/**
 * Addresses of the server's calls, all on MyApplication.SERVER_BASE_PATH.
 */
public class HttpUrls {
	/**
	 * For example, USER_LOGIN becomes SERVER_BASE_PATH + "/app/login.html".
	 */
	private static final String BASE = MyApplication.SERVER_BASE_PATH + "/app/";

	/**
	 * Account calls: password and quick login, registration, email sending, member info, logout
	 * and nickname change.
	 */
	public static final String USER_LOGIN = BASE + "login.html";
	public static final String QUICK_LOGIN = BASE + "quickLogin.html";
	public static final String USER_REGIST = BASE + "regist.html";
	public static final String SEND_EMAIL = BASE + "sendEmail.html";
	public static final String GET_MY_INFO = BASE + "getMyInfo.html";
	public static final String USER_LOGOUT = BASE + "logout.html";
	public static final String EDIT_NICKNAME = BASE + "editNickname.html";
	/**
	 * Checks for a newer app version.
	 */
	public static final String UPDATE_VERSION = BASE + "updateVersion.html";
	/**
	 * Catalog calls: recommended apps, activities and specials, wine types, hot searches, product
	 * lists, product detail and product reviews.
	 */
	public static final String GET_RECOMMEND = BASE + "getRecommend.html";
	public static final String GET_ACTINFO = BASE + "getActInfo.html";
	public static final String SPECIALS_ACTINFO = BASE + "getSpecialsActInfo.html";
	public static final String GET_SPECIALS = BASE + "getSpecials.html";
	public static final String GET_ACTLIST = BASE + "getActList.html";
	public static final String GET_WINE_TYPE = BASE + "getWineType.html";
	public static final String GET_HOT_TYPE = BASE + "getHotType.html";
	public static final String GET_GOODS = BASE + "getGoods.html";
	public static final String GET_GOODS_DETAIL = BASE + "getGoodsDetail.html";
	public static final String GET_GOODS_TALK = BASE + "getGoodsTalk.html";
	/**
	 * The favorites list: add, fetch and delete.
	 */
	public static final String ADD_FAVORITE = BASE + "addFavorite.html";
	public static final String GET_FAVORITE = BASE + "getFavorite.html";
	public static final String DEL_FAVORITE = BASE + "delFavorite.html";
	/**
	 * Server cart: add a line, fetch the list and edit a line.
	 */
	public static final String ADD_SHOPCART = BASE + "addShopCart.html";
	public static final String GET_SHOPCART_LIST = BASE + "getShopCartList.html";
	public static final String EDIT_SHOPCART = BASE + "editShopCart.html";
	/**
	 * Delivery addresses: fetch, add and delete.
	 */
	public static final String GET_ADDRESS = BASE + "getAddress.html";
	public static final String ADD_ADDRESS = BASE + "addAddress.html";
	public static final String DEL_ADDRESS = BASE + "delAddress.html";
	/**
	 * Coupons: fetch the member's coupons or look one up.
	 */
	public static final String GET_COUPONS = BASE + "getCoupons.html";
	public static final String SEARCH_COUPONS = BASE + "searchCoupons.html";
	/**
	 * Order checkout: fetch the preview, update it, update it with a card number, submit, get
	 * payment data and pay by card.
	 */
	public static final String GET_ORDER_INFO = BASE + "getOrderInfo.html";
	public static final String UPDATE_ORDER = BASE + "updateOrder.html";
	public static final String UPDATE_ORDER_OF_CARDNO = BASE + "updateOrderOfCardNo.html";
	public static final String SUB_ORDER = BASE + "subOrder.html";
	public static final String GET_PAY_INFO = BASE + "getPayInfo.html";
	public static final String CARD_PAY = BASE + "cardPay.html";
	/**
	 * The order list and one order's tracking log.
	 */
	public static final String GET_ORDER_LIST = BASE + "getOrderList.html";
	public static final String GET_ORDER_TRACK = BASE + "getOrderTrack.html";
	/**
	 * Tasting notes: fetch, comment on, delete and add.
	 */
	public static final String GET_NOTES = BASE + "getNotes.html";
	public static final String NOTE_COMMONT = BASE + "noteComment.html";
	public static final String DEL_NOTE = BASE + "delNote.html";
	public static final String ADD_NOTE = BASE + "addNote.html";

	/** A product's share page is share_url + goodsId + ".htm". */
	public static final String share_url = MyApplication.SERVER_BASE_PATH + "/goods/";
}
