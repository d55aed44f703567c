// Stand-in for the LinkFace SDK's IDCard (com.linkface.ocr.idcard): an ID card read by the
// scanner. The app only casts it; the card's fields are recognised by the server from the image.
package com.linkface.ocr.idcard;

public class IDCard {
}
