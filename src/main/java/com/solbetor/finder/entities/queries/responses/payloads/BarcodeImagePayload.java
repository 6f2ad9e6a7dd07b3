/*
 * Holds a barcode image that arrives as a Base64 string and turns it into raw bytes when first
 * asked for. The string is set through its setter, and getImageBytes decodes it through
 * Base64Utils and keeps the result in a second field.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.utils.Base64Utils;

public class BarcodeImagePayload extends BasePayload 
{
    private String base64EncodedImageBytes;
    private byte imageBytes[];

    public String getBase64EncodedImageBytes() 
    {
        return base64EncodedImageBytes;
    }

    public void setBase64EncodedImageBytes( String base64EncodedImageBytes ) 
    {
        this.base64EncodedImageBytes = base64EncodedImageBytes;
    }

    public byte[] getImageBytes() 
    {
        // Decoded lazily and cached on first access
        if( imageBytes == null )
        {
            imageBytes = Base64Utils.decode(base64EncodedImageBytes);
        }
        return imageBytes;
    }
}
