/*
 * Empty common base type for the classes that extend it; it adds no fields or behavior.
 */
package at.plandata.rdv4m_mobile.domain.ama;

public abstract class AmaMeldung {
}
