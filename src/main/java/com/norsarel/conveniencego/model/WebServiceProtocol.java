package com.norsarel.conveniencego.model;

/**
 * This class holds the commands and command types of the web service protocol.
 */
public class WebServiceProtocol 
{ 
    /**
   * Commands that are sent to the web service for processing.
   */
  public enum Command 
  {
    /**
     * Each constant carries its wire name, and toString returns it. For example, START_TRANSACTION
     * concatenates as "StartTransaction", the same root element that
     * Transaction.buildStartTransaction writes.
     */
    START_TRANSACTION("StartTransaction"),
    STORE_BY_QRCODE("StoreByQrCode"),
    STORE_BY_PUMP("StoreByPump"),
    POLL("Poll"),
    ANSWER_NUMERIC("AnswerNumeric"),
    ANSWER_YESNO("AnswerYesNo"),
    EMAIL_RECEIPT("EmailReceipt"),
    PRINT_RECEIPT_AT_PUMP("PrintReceiptAtPump"),
    SELL_ITEM("SellItem"),
    REMOVE_ITEM("RemoveItem"),
    FINALIZE_TRANSACTION("FinalizeTransaction"),
    SUSPEND_TRANSACTION("SuspendTransaction"),
    RESUME_TRANSACTION("ResumeTransaction"),
    ;
    
      /** The name. */
      private String name;
      
      private Command (String s) 
      {
        this.name = s;
      }
      
      /**
       * Gets the name.
       *
       * @return the name
       */
      public String getName() 
      {
        return this.name;
      }
      
      /* (non-Javadoc)
       * @see java.lang.Enum#toString()
       */
      public String toString()
      {
        return this.name;
      }
  };
  
  /**
   * Numeric codes 1 to 3 are held in code. This enum offers no accessor for it.
   */
  public enum CommandType
  {
    COMMAND_TYPE_TO_SITE(1),
    COMMAND_TYPE_LOCAL(2),
    COMMAND_TYPE_LOOKUP(3);
    
    private int code;
    
    CommandType(int c)
    {
      this.code = c;
    }
    
  }
}
