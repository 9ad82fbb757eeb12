/*
 * Gathers string constants that name token and account API methods, grouped by the kind of
 * operation they belong to. Each constant's value is the same name written in camel case, so it
 * can be compared or sent as plain text wherever a method name string is expected. The class holds
 * only constants and no behaviour.
 */
package com.pridalio.android.gamebase.constants2;

public class ApiMethodNames {
    // Token-related types
    public static final String TOKEN_LOGIN = "tokenLogin";

    // Account-related types
    public static final String ID_P_LOGIN = "idPLogin";
    public static final String LOGOUT = "logout";
    public static final String ADD_MAPPING = "addMapping";
    public static final String ADD_MAPPING_FORCIBLY = "addMappingForcibly";
    public static final String REMOVE_MAPPING = "removeMapping";
    public static final String WITHDRAW = "withdraw";
    public static final String GET_TRANSFER_ACCOUNT = "getTransferAccount";
    public static final String ISSUE_TRANSFER_ACCOUNT = "issueTransferAccount";
    public static final String RENEW_TRANSFER_ACCOUNT = "renewTransferAccount";
    public static final String TRANSFER_ACCOUNT_WITH_ID_P_LOGIN = "transferAccountWithIdPLogin";
    public static final String TEMPORARY_WITHDRAWAL = "temporaryWithdrawal";
    public static final String CANCEL_TEMPORARY_WITHDRAWAL = "cancelTemporaryWithdrawal";
    public static final String ISSUE_SHORT_TERM_TICKET = "issueShortTermTicket";
    public static final String ISSUE_SHORT_TERM_TICKET_WITHOUT_LOGIN = "issueShortTermTicketWithoutLogin";
}
