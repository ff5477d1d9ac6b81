// Stand-in for the TalkingData analytics SDK (not served): the account types the app names.
package com.tendcloud.tenddata;

public class TDAccount {
    public enum AccountType { ANONYMOUS, REGISTERED }
}
