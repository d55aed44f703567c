// Stand-in for the LinkFace SDK's BankCard (com.linkface.ocr.bankcard): a bank card read by the
// scanner. The app only casts it; the card number is recognised by the server from the image.
package com.linkface.ocr.bankcard;

public class BankCard {
}
