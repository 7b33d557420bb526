/*
 * Checked exception with no fields or methods of its own.
 */
package org.vm;

class VmException extends Exception {
}
