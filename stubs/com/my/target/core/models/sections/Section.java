// Stand-in for the ad SDK's section (not served): a plain model class.
package com.my.target.core.models.sections;

public class Section {
    public Section() {
    }
}
