/*
 * An empty public class that declares no fields, constructors or methods.
 */
package com.lordeza.radiotunisie;

public class AlertDialogManager {
}
