package model;

/**
 * An entry of ContactBean's group list; no field is read.
 */
public class ContactInfo {
}
