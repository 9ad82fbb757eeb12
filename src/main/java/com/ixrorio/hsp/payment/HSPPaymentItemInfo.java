package com.ixrorio.hsp.payment;

/**
 * HSP Payment Item information class
 * 
 * 
 */

public class HSPPaymentItemInfo {
	/**
	 * Item use type
	 */
	public enum HSPItemUseType {
		/**
		 * Item for single use.
		 */
		HSP_ITEMUSETYPE_ONCE((byte) 0),
		/**
		 * Everlasting item.
		 */
		HSP_ITEMUSETYPE_FOREVER((byte) 1);

		/**
		 * Byte codes are 0 for single use and 1 for everlasting; getValue is package-private, so
		 * only code in this package sees them.
		 */
		private byte value;

		byte getValue() {
			return value;
		}

		HSPItemUseType(final byte newValue) {
			value = newValue;
		}
	}

	/**
	 * Item provider type
	 */
	public enum HSPItemProvideType {
		/**
		 * Provided as coins.
		 */
		HSP_ITEMPROVIDETYPE_COIN((byte) 0),
		/**
		 * Provided as an item.
		 */
		HSP_ITEMPROVIDETYPE_ITEM((byte) 1);

		/**
		 * Byte codes are 0 for coin and 1 for item.
		 */
		private byte value;

		byte getValue() {
			return value;
		}

		HSPItemProvideType(final byte newValue) {
			value = newValue;
		}
	}

	protected String mItemID;
	protected String mItemName;
	protected HSPItemProvideType mItemProvideType;
	protected HSPItemUseType mItemUseType;
	protected String mItemDescription;
	protected String mItemInformation;
	protected int mItemQuantity;

	public HSPPaymentItemInfo() {
		
	}
	
	public HSPPaymentItemInfo(String itemID, String itemName,
			HSPItemProvideType itemProvideType, HSPItemUseType itemUseType,
			String itemDescription, String itemInformation, int itemQuantity) {
		this.mItemID = itemID;
		this.mItemName = itemName;
		this.mItemProvideType = itemProvideType;
		this.mItemUseType = itemUseType;
		this.mItemDescription = itemDescription;
		this.mItemInformation = itemInformation;
		this.mItemQuantity = itemQuantity;
	}

	/**
	 * Returns Item ID
	 */
	public String getItemID() {
		return mItemID;
	}

	/**
	 * Returns Item Name
	 */
	public String getItemName() {
		return mItemName;
	}

	/**
	 * Returns Type of products to receive
	 */
	public HSPItemProvideType getItemProvideType() {
		return mItemProvideType;
	}

	/**
	 * Returns Item Use Type
	 */
	public HSPItemUseType getItemUseType() {
		return mItemUseType;
	}

	/**
	 * Returns Item Description
	 */
	public String getItemDescription() {
		return mItemDescription;
	}

	/**
	 * Returns Additional information on the item
	 */
	public String getItemInformation() {
		return mItemInformation;
	}
	
	/**
	 * Misspelled alias kept for callers of the older name; returns the same field as
	 * getItemInformation.
	 */
	@Deprecated
	public String getItemInfomation() {
		return mItemInformation;
	}	
	/**
	 * Returns the number of provided products
	 */
	public int getItemQuantity() {
		return mItemQuantity;
	}

	@Override
	public String toString() {
		return "HSPPaymentItemInfo [ItemID=" + mItemID + ", ItemName="
				+ mItemName + ", ItemProvideType=" + mItemProvideType
				+ ", ItemUseType=" + mItemUseType + ", ItemDescription="
				+ mItemDescription + ", ItemInformation=" + mItemInformation
				+ ", ItemQuantity=" + mItemQuantity + "]";
	}

}
