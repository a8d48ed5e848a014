/*
 * Manages the level's object table. Each record in objectData can be bound to a pooled
 * CharacterData when it comes near the camera and unbound when it leaves, while party members
 * (indices 0 to 4) and records flagged permanent in initPool get their own instances. Each frame,
 * update ticks objects and moves the camera, either toward the focus object through followTarget
 * or toward a fixed point set by setFollowTarget, clamped to minX, maxX and maxY. draw and drawAll
 * paint active objects back to front. The pool state lives in the shared arrays objects, pool,
 * slotOwner and slotUsed, which initPool must create before any other method here runs.
 */
package main;

import unnamed.TileMap;

public final class ActorManager extends GameCore {
  /**
   * Depth keys and object indices, sorted together in draw; a position holding -1 in sortOrder is
   * skipped when drawing.
   */
  private static int[] sortKeys;
  private static int[] sortOrder;
  private static boolean needsSort = true;
  /**
   * Set by setBounds and cleared by initBounds; while it is set, followTarget keeps party members
   * 0 and 1 inside the horizontal camera range.
   */
  static boolean boundsSet = false;
  /**
   * Camera position after the last camera update, compared with the new one to decide cameraMoved.
   */
  private static int lastX;
  private static int lastY;
  /**
   * Horizontal camera range in pixels; the visible strip runs from minX to maxX + 320.
   */
  static int minX;
  static int maxX;
  private static int minY;
  private static int maxY;
  /**
   * Fixed point, in pixels, that update centres the camera on while followActive is set.
   */
  private static int targetX;
  private static int targetY;
  /**
   * When false, the fixed-point follow jumps the full distance in one update; when true, it steps
   * through smoothDelta and applies shake.
   */
  private static boolean snapToTarget;
  /**
   * Running sum of half of each horizontal camera step made by followTarget, truncated toward
   * zero.
   */
  private static int scrollTotal = 0;

  // Takes the first free pooled instance and binds it to the object at this index
  private static CharacterData acquireSlot(int index) {
     int slot = 0;

     CharacterData found = null;

    // reset clears state left by the slot's previous owner before init loads this record from its
    // offset in objectData.
    for(slot = 0; slot < objectCount; ++slot) {
        if (!slotUsed[slot]) {
          slotOwner[slot] = (short)index;
          slotUsed[slot] = true;
          pool[slot].reset();
          found = pool[slot];
          break;
        }
     }

      objects[index] = found;
      found.init(objectData, objectOffsets[index], index);
      return found;
   }

   /**
    * Returns the first object with flags[3] set that overlaps self. Indices below Scene.sceneStart
    * are searched downward first, and any kind matches there. The scene range is then searched
    * from its end, where only kind 41 matches. Returns null when nothing overlaps.
    */
   static CharacterData findTarget(CharacterData self) {
      int index = Scene.sceneStart - 1;

      while(true) {
         if (index >= 0) {
           CharacterData other;
           if ((other = objects[index]) != null && other.flags[3] && other != self && self.overlaps(other)) {
               return other;
            }

            --index;
            continue;
         }

         index = Scene.sceneStart + Scene.sceneCount - 1;

         while(true) {
            if (index >= Scene.sceneStart) {
               CharacterData candidate;
               if ((candidate = objects[index]) != null && candidate.flags[3] && candidate != self && self.overlaps(candidate) && candidate.kind == 41) {
                 return candidate;
               }

               --index;
               continue;
            }

            return null;
         }
      }
   }

   /**
    * Drops every non-permanent object from index 5 up, except the focus object, and frees its
    * slot; the pool instance is reset later by acquireSlot when reused. The focus object stays
    * loaded but has flags[3] cleared.
    */
   static void releaseInactive() {
      for(int index = 0; index < objectCount; ++index) {
         if (objects[index] != null && !objects[index].equals(focusObject) && index >= 5 && objects[index].permanent == 0) {
            objects[index] = null;
            // the pool slot bound to this object is found through its owner index
            for(int slot = 0; slot < objectCount; ++slot) {
               if (slotOwner[slot] == index) {
                  slotUsed[slot] = false;
                  break;
               }
            }
         }
      }

      if (focusObject != null) {
         focusObject.flags[3] = false;
      }

   }

   /**
    * Unlike releaseInactive, this also drops the focus object if it is not permanent. It then
    * marks every pool slot free with owner -1; party members and permanent objects stay in
    * objects.
    */
   public static void reset() {
      if (cacheEntries != null) {
         for(int index = 0; index < cacheEntries.length; ++index) {
            cacheEntries[index].data = null;
         }
      }

      if (objects != null) {
         for(int index = 0; index < objectCount; ++index) {
           if (objects[index] != null && index >= 5 && objects[index].permanent == 0) {
               objects[index] = null;
            }
         }
      }

      for(int index = 0; index < objectCount; ++index) {
        slotOwner[index] = -1;
        slotUsed[index] = false;
      }

   }

   /**
    * Re-initialises all loaded objects from objectData and binds pooled instances to records near
    * the camera. It places the party at the arrival door when pendingDoor names one, then centres
    * the camera on the focus object in one jump.
    */
   public final void updateObjects() {
      for(int index = 0; index < cacheEntries.length; ++index) {
         cacheEntries[index].reset();
      }

      focusObject.reset();

      for(int index = 0; index < 5; ++index) {
        objects[index].reset();
      }

      int spawnX = 0;
      int spawnY = 0;
      int facing = 0;

      for(int index = 0; index < objectCount; ++index) {
         CharacterData character;
         if ((character = objects[index]) != null) {
           character.init(objectData, objectOffsets[index], index);
            // A door matching the pending door id places the party next to it
            if (character.kind == 94 && pendingDoor > 0) {
               // The door record keeps its id and arrival side in the upper bits of gridX and
               // gridY. Only objects loaded before the slot loop below can match, and setting
               // pendingDoor to -1 makes the first match the only one used.
               int doorId = character.gridX >> 8;
               int side = character.gridY >> 8;
               if (pendingDoor == doorId) {
                 // Positions are fixed point with 8 fraction bits, so 4608 is 18 pixels and the
                 // -256 is one pixel; side 1 therefore puts the party 17 pixels below the door's
                 // position, facing 1.
                 spawnX = character.posX;
                 spawnY = character.posY - 256;
                  switch(side) {
                  case 1:
                    spawnY += 4608;
                    facing = 1;
                     break;
                  case 2:
                    spawnY -= 4608;
                    facing = 0;
                     break;
                  case 3:
                    spawnX += 4608;
                    facing = 3;
                     break;
                  case 4:
                    spawnX -= 4608;
                    facing = 2;
                  }

                  pendingDoor = -1;
               }
            }
         }
      }

      for(int index = 0; index < objectCount; ++index) {
        // Objects near the view that are not loaded yet get a pool slot; acquireSlot runs init
        // itself, so these skip the door search above.
        if (isNearView(camX, camY, index) && objects[index] == null) {
           acquireSlot(index);
         }
      }


      // The party is moved only when both spawn coordinates are nonzero. Only members with
      // flags[3] set are placed, and each one gets the facing through setEffect.
      if (spawnX != 0 && spawnY != 0) {
        for(int member = 0; member < 5; ++member) {
          if (objects[member] != null && objects[member].flags[3]) {
            objects[member].posX = spawnX;
            objects[member].posY = spawnY;
             objects[member].setEffect(facing, 1);
          }
        }
      }

      // Passing true jumps the camera straight onto the focus object instead of scrolling toward
      // it.
      followTarget(true, objects[focusIndex]);
      objects[player].refresh(true);

   }

   /**
    * Splits objectData into records of stride ints and sizes every table to the record count; for
    * example, a length of 100 with stride 10 gives 10 objects, and any remainder is dropped by the
    * integer division. The pool holds one instance per object.
    */
   public static int initPool(int dataLength) {
      int offset = 0;

      objectOffsets = new int[objectCount = dataLength / stride ];
      sortKeys = new int[objectCount];
      sortOrder = new int[objectCount];
      objectBounds = new int[objectCount][];
      objects = new CharacterData[objectCount];
      pool = new CharacterData[objectCount];
      slotOwner = new short[pool.length];
      slotUsed = new boolean[pool.length];
      for(int slot = 0; slot < pool.length; ++slot) {
        pool[slot] = new CharacterData();
        slotOwner[slot] = -1;
        slotUsed[slot] = false;
      }

      for(int index = 0; index < objectCount; ++index) {
         objectOffsets[index] = offset;

         // Indices 0 to 4 are party members. Records with bit 16 of field 2 set get a permanent
         // instance now, and records with bit 32 set instead have 68 added to field 0. All other
         // records stay null until they come near the camera.
         if (index < 5) {
            objects[index] = new PartyMember();
         } else if ((objectData[index * stride + 2] & 16) != 0) {
           objects[index] = new CharacterData();
           objects[index].permanent = 1;
         } else if ((objectData[index * stride + 2] & 32) != 0) {
           objectData[index * stride] += 68;
         }

        // Fields 7 and 8 give the point that isNearView tests against the camera.
        objectBounds[index] = new int[2];
        objectBounds[index][0] = objectData[index * stride + 7];
        objectBounds[index][1] = objectData[index * stride + 8];

         offset += stride;
      }

      // The return value is always 0.
      return 0;
   }

   /**
    * While needsSort is set, each call sorts the drawable objects by depth key in descending
    * order. It then draws from the last position to the first, so the smallest keys are painted
    * first and end up behind.
    */
   public final void draw() {
      if (TileMap.frozen) {
         return;
      }

      int i;
      int j;
      int swapKey;
      int swapIndex;
      if (needsSort) {
         // Depth-sort the visible objects; special kinds are forced to the front or back
         for(i = 0; i < objectCount; ++i) {
           // An object is drawable when flags[3] is set and it lies inside the widened screen
           // area; kind 51 counts even when off screen. MIN_VALUE keys are painted behind
           // everything, MAX_VALUE keys in front, and the rest by posY, so objects lower on the
           // screen cover those above.
           if (objects[i] != null && objects[i].flags[3] && (isOnScreen(objects[i]) || objects[i].kind == 51)) {
              if (objects[i].kind == 12 && objects[i].state == 0 || objects[i].kind == 49 || objects[i].kind == 48) {
                 sortKeys[i] = Integer.MIN_VALUE;
              } else if (objects[i].kind == 41 && objects[i].state >= 4 || objects[i].kind == 56 || objects[i].kind == 51 || objects[i].kind == 42 || objects[i].kind == 4 || objects[i].kind == 43 || objects[i].kind == 8 || objects[i].kind >= 63 && objects[i].kind <= 67) {
                 sortKeys[i] = Integer.MAX_VALUE;
              } else {
                 sortKeys[i] = objects[i].posY;
              }

              // These later checks override the key chosen above; for example, kind 12 goes to the
              // front in state 1 but to the back in state 0.
              if (objects[i].kind == 12 && objects[i].state == 1) {
                 sortKeys[i] = Integer.MAX_VALUE;
              }

              if (objects[i].kind == 104 && objects[i].state == 4) {
                 sortKeys[i] = Integer.MIN_VALUE;
              }

              if (objects[i].frozen) {
                 if (objects[i].kind == 95) {
                    sortKeys[i] = Integer.MAX_VALUE;
                 }

                 if (objects[i].kind == 85 || objects[i].kind == 120 || objects[i].kind == 93 || objects[i].kind == 118 || objects[i].kind == 86 || objects[i].kind == 78) {
                    sortKeys[i] = Integer.MIN_VALUE;
                 }

                 if (objects[i].kind == 115 && objects[i].state == 0) {
                    sortKeys[i] = Integer.MIN_VALUE;
                 }
              }

              sortOrder[i] = i;
           } else {
              sortOrder[i] = -1;
           }
        }

        // Exchange sort over positions that swaps key and index together. Positions holding -1 are
        // skipped on both sides, and the <= test also swaps equal keys.
        for(i = 0; i < objectCount - 1; ++i) {
           if (sortOrder[i] >= 0) {
              for(j = i + 1; j < objectCount; ++j) {
                 if (sortOrder[j] >= 0 && sortKeys[i] <= sortKeys[j]) {
                    swapKey = sortKeys[i];
                    sortKeys[i] = sortKeys[j];
                    sortKeys[j] = swapKey;
                    swapIndex = sortOrder[i];
                    sortOrder[i] = sortOrder[j];
                    sortOrder[j] = swapIndex;
                 }
              }
           }
        }
      }

      // With keys in descending order, walking positions from the end paints back to front; locked
      // objects are skipped.
      for(i = objectCount - 1; i >= 0; --i) {
        CharacterData character;
         if (sortOrder[i] >= 0 && (character = objects[sortOrder[i]]) != null && character.flags[3] && !character.locked) {
        	character.draw(camX, camY);
            // Outside scrollLocked and levels 102 and 409, the listed kinds, except in the listed
            // states, get move called with their screen position: the fixed-point position shifted
            // right by 8, minus the camera.
            if (!scrollLocked && level != 102 && level != 409 && (character.kind == 22 && character.state != 24 && character.state != 25 && character.state != 21 && character.state != 16 && character.state != 27 || character.kind == 23 && character.state != 22 || character.kind == 24 && character.state != 19 && character.state != 15 && character.state != 16 || character.kind == 25 && character.state != 22 || character.kind == 26 && character.state != 19 && character.state != 24 || character.kind == 21)) {
		       character.move((character.posX >> 8) - camX, (character.posY >> 8) - camY, true);
            }
         }
      }

      // Resets the clip to the full 320 by 240 screen; the early return for TileMap.frozen skips
      // this.
      GameCore.gfx.setClip(0, 0, 320, 240);
   }

   /**
    * Draws, by descending index and without depth sorting, every object that has flags[3] set and
    * is not frozen.
    */
   public static void drawAll() {
      if (TileMap.frozen) {
         return;
      }

      int index;
      for(index = objectCount - 1; index >= 0; --index) {
         CharacterData character;
         if ((character = objects[index]) != null && character.flags[3]) {
            // In scene 707, kinds 23 to 25 are drawn only for the main actor. Kinds 13, 15
            // and 111 are skipped in this pass.
            if (GameCore.level == 707) {
               if (!character.frozen && character.kind != 15 && character.kind != 13 && character.kind != 111) {
                  if (character.kind != 23 && character.kind != 24 && character.kind != 25) {
                    character.draw(camX, camY);
                  } else if (character.objectIndex == GameScreen.mainActorIndex) {
                    character.draw(camX, camY);
                  }
               }
            } else if (!character.frozen && character.kind != 15 && character.kind != 13 && character.kind != 111) {
              character.draw(camX, camY);
            }
         }
      }

      // Kind 111 is drawn on top of everything else
      for(index = objectCount - 1; index >= 0; --index) {
         CharacterData character;
         if ((character = objects[index]) != null && character.flags[3] && !character.frozen && character.kind == 111) {
           character.draw(camX, camY);
         }
      }

      GameCore.gfx.setClip(0, 0, 320, 240);
   }

   /**
    * True when the record's stored point lies within 150 pixels of the 320 by 240 view at (viewX,
    * viewY); for example, with viewX 0 a point at x 460 passes (0 <= 610 and 320 >= 310), while x
    * 471 fails (320 >= 321 is false).
    */
   private static boolean isNearView(int viewX, int viewY, int index) {
      return viewX <= objectBounds[index][0] + 150 && viewY <= objectBounds[index][1] + 150 && viewX + 320 >= objectBounds[index][0] - 150 && viewY + 240 >= objectBounds[index][1] - 150;
   }

   /**
    * Tests the object's bounds box, offset from its pixel position, against the view widened by
    * half a screen on each side: 160 pixels horizontally and 120 vertically.
    */
   public static boolean isOnScreen(CharacterData character) {
      return (character.posX >> 8) + character.bounds[0] <= camX + 320 + 160 && (character.posX >> 8) + character.bounds[2] >= camX - 160 && (character.posY >> 8) + character.bounds[1] <= camY + 240 + 120 && (character.posY >> 8) + character.bounds[3] >= camY - 120;
   }

   /**
    * Each frame this loads or unloads objects by their distance from the view and ticks loaded
    * objects from the highest index down. It then shows or hides two scene objects on some levels
    * and finally moves the camera.
    */
   public final void update(boolean instant) {
     int index;
     CharacterData character;

      for(index = objectCount - 1; index >= 0; --index) {
         character = objects[index];
         if (isNearView(camX, camY, index)) {
           if (character == null) {
             character = acquireSlot(index);
           }
         } else if (character != null) {
           // Party members, permanent objects, objects with flags[2] set and the focus object stay
           // loaded when far away; a released slot's instance is reset here at once, unlike in
           // releaseInactive.
           if (character.permanent == 0 && index >= 5 && !character.flags[2] && !character.equals(focusObject)) {
             objects[index] = null;

             for(int slot = 0; slot < objectCount; ++slot) {
                if (slotOwner[slot] == index) {
                    slotUsed[slot] = false;
                    pool[slot].reset();
                    break;
                 }
              }

               continue;
           }
          }

         // Objects kept loaded while far from the view still tick.
         if (character != null) {
            character.tick();
         }

         // helpVisible is cleared once per pass, after the last object (index 0) has ticked.
         if (index == 0) {
            GameScreen.helpVisible = false;
         }
      }

      // On the listed levels, the last two objects of the scene range get flags[3] set when no
      // special-type object from index 5 up is active, and cleared while one is.
      boolean specialPresent = false;

      for(index = objectCount - 1; index >= 0; --index) {
         if ((character = objects[index]) != null && index >= 5 && character.flags[3] && isSpecialType(character)) {
            specialPresent = true;
            break;
         }
      }

      if (!specialPresent) {
         if (level == 102 || level == 108 || level == 208 || level == 310 || level == 407 || level == 104 || level == 107) {
            for(index = 0; index < 2; ++index) {
               if (objects[Scene.sceneStart + Scene.sceneCount - 1 - index] != null) {
                  objects[Scene.sceneStart + Scene.sceneCount - 1 - index].flags[3] = true;
               }
            }
         }
      } else if (level == 102 || level == 108 || level == 208 || level == 310 || level == 407 || level == 104 || level == 107) {
         for(index = 0; index < 2; ++index) {
            if (objects[Scene.sceneStart + Scene.sceneCount - 1 - index] != null) {
               objects[Scene.sceneStart + Scene.sceneCount - 1 - index].flags[3] = false;
            }
         }
      }

      int deltaX;
      int deltaY;
      int goalX;
      int goalY;
      // A fixed follow point takes priority over following the focus object; without one,
      // followTarget scrolls toward the focus object using that object's speed.
      if (followActive) {
         goalX = targetX - 160;
         goalY = targetY - 120;
         deltaX = goalX - camX;
         deltaY = goalY - camY;
         if (!snapToTarget) {
            camX += deltaX;
            camY += deltaY;
         } else {
            // With speed 0, smoothDelta only steps; for example, a distance of 50 moves the camera
            // 8 pixels in this update.
            int stepX = smoothDelta(deltaX, 0);
            int stepY = smoothDelta(deltaY, 0);
            camX += stepX;
            camY += stepY;
            // Shake alternates direction every tick
            if (shakeTicksX > 0) {
              // shakeTicksX moves the camera vertically and shakeTicksY moves it horizontally.
              camY += shakeTicksX % 2 != 1 ? -shakeAmount : shakeAmount;
              --shakeTicksX;
            }

            if (shakeTicksY > 0) {
              camX += shakeTicksY % 2 != 1 ? -shakeAmount : shakeAmount;
              --shakeTicksY;
            }
         }

         if (camX < minX) {
            camX = minX;
         }

         if (camX > maxX) {
            camX = maxX;
         }

         // The vertical clamp runs from 0 to maxY.
         if (camY < 0) {
            camY = 0;
         }

         if (camY > maxY) {
            camY = maxY;
         }

         // cameraMoved is false only when a whole update left the camera where it was; trySetFocus
         // and restoreFocus wait for that.
         if (lastX == camX && lastY == camY) {
            cameraMoved = false;
            return;
         }

         lastX = camX;
         lastY = camY;
         cameraMoved = true;
      } else {
      	followTarget(false, objects[focusIndex]);
      }

   }

   /**
    * For each on-screen object from index 5 up with flags[2] and flags[3] set, kinds 30 to 34
    * store their kind in pendingAction and start action 57; the other listed kinds reach the
    * default and do nothing. The result is always false.
    */
   public static boolean triggerSpecials() {
      for(int index = objectCount - 1; index >= 0; --index) {
        CharacterData character;
         if ((character = objects[index]) != null && index >= 5 && character.flags[2] && character.flags[3] && isOnScreen(character)) {
           boolean special = character.kind == 52 || character.kind == 53 || character.kind == 54 || character.kind == 55 || character.kind == 14 || character.kind == 15 || character.kind == 16 || character.kind == 17 || character.kind == 30 || character.kind == 31 || character.kind == 32 || character.kind == 33 || character.kind == 34 || character.kind == 21 || character.kind == 22 || character.kind == 23 || character.kind == 24 || character.kind == 25 || character.kind == 26;
            if (special) {
               switch(character.kind) {
               case 30:
               case 31:
               case 32:
               case 33:
               case 34:
                  character.pendingAction = character.kind;
                  character.setAction(57, 1);
               default:
                  break;
               }
            }
         }
      }

      return false;
   }

   /**
    * Looks only at non-party objects with flags[3] set.
    */
   public static boolean hasType(int kind) {
      for(int index = objectCount - 1; index >= 0; --index) {
         CharacterData character;
         if ((character = objects[index]) != null && index >= 5 && character.flags[3] && character.kind == kind) {
            return true;
         }
      }

      return false;
   }

   /**
    * True when an active special-type object in the scene range, with flags[2] set, has its pixel
    * x strictly inside the camera range from minX to maxX + 320.
    */
   public static boolean hasVisibleInRange() {
      for(int index = Scene.sceneStart + Scene.sceneCount - 1; index >= Scene.sceneStart; --index) {
        CharacterData character;
         if ((character = objects[index]) != null && index >= 5 && character.flags[2] && character.flags[3] && isSpecialType(character) && character.posX >> 8 > minX && character.posX >> 8 < maxX + 320) {
            return true;
         }
      }

      return false;
   }

   /**
    * Because && binds tighter than ||, the state test applies only to kind 26, which is excluded
    * in state 24; kind 57 counts here but not in triggerSpecials.
    */
   private static boolean isSpecialType(CharacterData character) {
      return character.kind == 52 || character.kind == 53 || character.kind == 54 || character.kind == 55 || character.kind == 57 || character.kind == 14 || character.kind == 15 || character.kind == 16 || character.kind == 17 || character.kind == 30 || character.kind == 31 || character.kind == 32 || character.kind == 33 || character.kind == 34 || character.kind == 22 || character.kind == 21 || character.kind == 23 || character.kind == 24 || character.kind == 25 || character.kind == 26 && character.state != 24;
   }

   // Turns a distance into a stepped scroll amount, adding the target's own speed
   private static int smoothDelta(int delta, int speed) {
      // A distance no larger than the speed is returned whole, so the camera lands exactly.
      // Otherwise the speed is removed when it points the same way, the rest is rounded to a step
      // of 1 to 32 by size, and the speed is added back; for example, delta 50 with speed 3
      // becomes 47, steps 8 and returns 11.
      if (Math.abs(delta) > Math.abs(speed)) {
         if (speed != 0 && delta / speed > 0) {
            delta -= speed;
         }

         if (delta > 0) {
            if (delta < 8) {
               delta = 1;
            } else if (delta < 16) {
               delta = 2;
            } else if (delta < 32) {
               delta = 4;
            } else if (delta < 64) {
               delta = 8;
            } else if (delta < 128) {
               delta = 16;
            } else {
               delta = 32;
            }

            if (speed > 0) {
               delta = delta + speed;
            }
         } else {
            if (delta > -8) {
               delta = -1;
            } else if (delta > -16) {
               delta = -2;
            } else if (delta > -32) {
               delta = -4;
            } else if (delta > -64) {
               delta = -8;
            } else if (delta > -128) {
               delta = -16;
            } else {
               delta = -32;
            }

            if (speed < 0) {
               delta = delta + speed;
            }
         }
      }

      return delta;
   }

   /**
    * Keeps only the parity left from a running shake and adds two ticks per unit of duration to
    * both counters, so the offsets alternate between -amount and +amount and cancel in pairs; for
    * example, duration 3 with amount 2 gives 6 ticks and a net offset of 0.
    */
   static void shake(int duration, int amount) {
      shakeTicksY %= 2;
      shakeTicksX %= 2;
      int ticks = duration << 1;
      shakeTicksY += ticks;
      shakeTicksX += ticks;
      shakeAmount = amount;
   }

   /**
    * Switches the camera to follow the object at index and enters cutscene mode. It returns false
    * on the call that switches and while the camera is still moving, and true only once an update
    * has left the camera still on that focus.
    */
   static boolean trySetFocus(int index) {
      followActive = false;
      GameCore.cutscene = true;
     if (focusIndex != index) {
      focusIndex = index;
      } else {
        if (cameraMoved) {
            return false;
         }

         return true;
      }

      return false;
   }


   /**
    * Clears GameCore.cutscene only after the camera has settled on the default focus.
    */
   static boolean restoreFocus() {
     // Returns false on the call that switches the focus back to the player.
     if (focusIndex != player) {
      focusIndex = player;
      } else {
        if (cameraMoved) {
            return false;
         }

         GameCore.cutscene = false;
         return true;
      }

      return false;
   }

   /** Places the camera directly; a level starts at (0, 0). */
   static void setCamera(int x, int y) {
      camX = x;
      camY = y;
   }

   /**
    * Sets the horizontal camera range from a left and right edge in pixels; for example, left -20
    * and right 900 on a map 640 pixels wide give minX 0 and maxX 320, since 580 is capped at 640 -
    * 320. Passing -1 for both locks the camera at its current x.
    */
   public static void setBounds(int left, int right) {
      if (left == -1 && right == -1) {
         minX = camX;
         maxX = camX;
      } else {
         minX = left;
         if (left < 0) {
            minX = 0;
         }

         maxX = right - 320;
         if (maxX > TileMap.width * TileMap.tileSize - 320) {
            maxX = TileMap.width * TileMap.tileSize - 320;
         }
      }

      boundsSet = true;
   }

   /**
    * Sets a camera range covering the whole map and turns party clamping off.
    */
   public static void initBounds() {
    System.out.println("00000000000");
      minX = 0;
      maxX = TileMap.width * TileMap.tileSize - 320;
      minY = 0;
      maxY = TileMap.mapRows * TileMap.tileSize - 240;
      boundsSet = false;
   }

   /**
    * Ignored while a follow point is already active, so clearFollowTarget must run before a new
    * point can take effect. cameraMoved is forced true, so focus polling waits at least one
    * update.
    */
   static void setFollowTarget(int x, int y, boolean snap) {
      if (!followActive) {
         followActive = true;
         cameraMoved = true;
         targetX = x;
         targetY = y;
         snapToTarget = snap;
      }

   }

   /**
    * cameraMoved is forced true here too, so polling waits until the camera settles on the focus
    * object again.
    */
   static void clearFollowTarget() {
      if (followActive) {
         followActive = false;
         cameraMoved = true;
      }

   }

   static void followTarget(boolean instant, CharacterData character) {
      // The camera does not follow during a quick-time event (quickTimeState >= 0) or in scene 100.
      if (GameScreen.quickTimeState >= 0 || level == 100) {
         return;
      }

      int member = 0;
      // The goal is the camera origin that centres the character on the 320 by 240 screen; for
      // example, a character at pixel (500, 300) gives the goal (340, 180).
      int goalX = (character.posX >> 8) - 160;
      int goalY = (character.posY >> 8) - 120;
      int deltaX;
      int deltaY;
      // Party members (index below 5) add their home offset to the goal.
      if (character.objectIndex < 5) {
    	 deltaX = goalX + (character.homeX - camX);
    	 deltaY = goalY + (character.homeY - camY);
      } else {
         deltaX = goalX - camX;
         deltaY = goalY - camY;
      }

      // An instant move adds the whole delta. Otherwise the step is computed with the character's
      // speed in pixels, which smoothDelta adds to the step.
      if (instant) {
         camX += deltaX;
         // Halved with integer division, so a step of 1 adds 0 and a step of -3 adds -1.
         scrollTotal += deltaX / 2;
         camY += deltaY;
      } else {
        int stepX = smoothDelta(deltaX, character.speedX >> 8);
        int stepY = smoothDelta(deltaY, character.speedY >> 8);
        camX += stepX;
        scrollTotal += stepX / 2;
        camY += stepY;
        if (shakeTicksX > 0) {
            camY += shakeTicksX % 2 != 1 ? -shakeAmount : shakeAmount;
            --shakeTicksX;
        }

        if (shakeTicksY > 0) {
            camX += shakeTicksY % 2 != 1 ? -shakeAmount : shakeAmount;
            --shakeTicksY;
        }
      }

      if (camX < minX) {
         camX = minX;
      }

      if (camX > maxX) {
         camX = maxX;
      }

      if (camY < 0) {
         camY = 0;
      }

      if (camY > maxY) {
         camY = maxY;
      }

      // Keep the first two party members inside the horizontal bounds
      if (boundsSet && !scrollLocked) {
        for(member = 0; member < 2; ++member) {
          if (objects[member] != null) {
            // The 12-pixel margin is measured inside the visible range from minX to maxX + 320,
            // and positions are written back in fixed point by shifting left 8; for example, with
            // minX 100, a member at x 90 is moved to x 112.
            if (objects[member].posX >> 8 < minX + 12) {
              objects[member].posX = minX + 12 << 8;
            } else if (objects[member].posX >> 8 >= maxX + 320 - 12) {
              objects[member].posX = maxX + 320 - 12 << 8;
            }
          }
        }
      }

      // cameraMoved stays true while the camera has changed since the last camera update, whether
      // it came from this method or from the fixed-point follow.
      if (lastX == camX && lastY == camY) {
      	cameraMoved = false;
      		return;
      }

      lastX = camX;
      lastY = camY;
      cameraMoved = true;
   }
}
