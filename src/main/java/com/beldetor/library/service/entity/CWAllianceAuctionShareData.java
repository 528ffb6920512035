package com.beldetor.library.service.entity;

/**
 * Appears only in ToolsService's signatures; no caller fills or reads it.
 */
public class CWAllianceAuctionShareData {
}
