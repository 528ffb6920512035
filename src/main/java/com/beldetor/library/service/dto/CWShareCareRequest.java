package com.beldetor.library.service.dto;

/**
 * Appears only in ToolsService's signatures; no caller fills or reads it.
 */
public class CWShareCareRequest {
}
