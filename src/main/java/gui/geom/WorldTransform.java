/*
 * Models the world frame as a geometric feature whose transform is a rotation about Z by the
 * mounting base angle composed with a rotation about X by the mounting tilt angle. The
 * constructors and both setters store the angles and then call recalculateTransform, which
 * rebuilds the transform, stores it and publishes the change, so the transform follows the angles.
 * Every instance gets the same fixed id, and its name is read from the language pack on each call.
 * sameAs matches by name first, then by transform within a tolerance or by delegating to a
 * variable.
 */
package gui.geom;

import com.ur.lang.EqualsBuilder;
import com.ur.polyscope.program.nodes.move.PositionNodeType;
import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.view.variables.core.Variable;

import gui.program.position.WaypointNode;
import gui.tools.LanguagePack;

import java.util.UUID;

import javax.media.j3d.Transform3D;

public class WorldTransform extends 
GeomFeature {

	/**
	 * Fixed id assigned by every constructor, so all instances share one identity.
	 */
	private static final UUID WORLD_VIEW_ID = 
			UUID.fromString("1e545cc2-7957-4a60-967d-be88837c61f1");

	/**
	 * Angles are in radians, as Transform3D.rotZ and rotX expect.
	 */
	private double mountingBaseAngle = 0.0;
	private double mountingTiltAngle = 0.0;

	public WorldTransform() {
		this(0.0,0.0);
	}

	/**
	 * @param baseAngle mounting base angle
	 * @param tiltAngle mounting tilt angle
	 */
	public WorldTransform(final double baseAngle, final double tiltAngle) {
		setId(WORLD_VIEW_ID);
		setName(getFeatureClassName());
		mountingBaseAngle = baseAngle;
		mountingTiltAngle = tiltAngle;

		recalculateTransform();
	}

	public static String getFeatureClassName() {
		return LanguagePack.getTextResource().worldFeature();
	}

	@Override
	public String getName() {
		return getFeatureClassName();
	}
	
	public double getMountingTiltAngle() {
		return mountingTiltAngle;
	}

	public void setMountingTiltAngle(double mountingTiltAngle) {
		this.mountingTiltAngle = mountingTiltAngle;
		recalculateTransform();
	}

	public double getMountingBaseAngle() {
		return mountingBaseAngle;
	}

	public void setMountingBaseAngle(double mountingBaseAngle) {
		this.mountingBaseAngle = mountingBaseAngle;
		recalculateTransform();
	}

	@Override
	public void recalculateTransform() {
		final Transform3D rotationOfBaseJoint = new Transform3D();
		rotationOfBaseJoint.rotZ(mountingBaseAngle);

		final Transform3D mount = new Transform3D();
		mount.rotX(mountingTiltAngle);

		// mul sets this to this times mount, so a vector is tilted about X first and then turned
		// about Z; with base π/2 and tilt 0 the X axis maps onto the Y axis.
		rotationOfBaseJoint.mul(mount); // Adjust for mounting

		setNewTransform(rotationOfBaseJoint);

		publishTransformChanges();
	}

	@Override
	public boolean equals(final Object obj) {
		return EqualsBuilder.reflectionEquals(this, obj, false);
	}

	@Override
	public String toString() {
		return getName();
	}
	
	@Override
	public boolean sameAs(final NamedEntity entityToCompareTo) {

		if (this == entityToCompareTo) {
			return true;
		}
		// Different names end the comparison early, so only same-named entities reach the
		// transform and variable checks below.
		if (!getName().equals(entityToCompareTo.getName())) {
			return false;
		}

		// If names are equal, make sure the transform is also equal.
		recalculateTransform();

		boolean featureEqualsEntity = false;

		if (entityToCompareTo instanceof GeomFeature) {
			final GeomFeature otherFeature = (GeomFeature) entityToCompareTo;
			// Check the name
			if (getName().equals(otherFeature.getName())) {
				otherFeature.recalculateTransform();
				final Transform3D otherTransform = otherFeature.getTransform();
				// Equality w/ copy of feature
				final boolean epsilonEquals = getTransform().epsilonEquals(
								otherTransform, 0.01);
				// The 0.01 tolerance applies to each matrix element, absorbing rounding from
				// recomputing both transforms.
				if (epsilonEquals) {
					featureEqualsEntity = true;
				}
			}
		} else if (entityToCompareTo instanceof WaypointNode) {
			final WaypointNode wn = (WaypointNode) entityToCompareTo;
			// Only variable-type waypoints that hold a variable are compared, and then the
			// variable's own sameAs decides.
			if (wn.getPositionNodeType() == PositionNodeType.VARIABLE
					&& wn.getInternalVariable() != null) {
				final Variable v = wn.getInternalVariable();
				featureEqualsEntity = v.sameAs(this);
			}
		} else if (entityToCompareTo instanceof Variable) {
			final Variable v = (Variable) entityToCompareTo;
			featureEqualsEntity =  v.sameAs(this);
		}
		return featureEqualsEntity;
	}
}
